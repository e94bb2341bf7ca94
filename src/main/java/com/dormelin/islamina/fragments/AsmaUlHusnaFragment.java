/*
 * Shows the ninety-nine names as a five-column grid with a detail area above it, and hands
 * playback of the full recitation to the host activity. onAttach keeps the host as a MyInterface
 * listener. onCreateView inflates the layout, then setDeclaration builds the name list and a
 * one-item audio list, and setReferenceControls binds the views, fonts, grid adapter and button
 * handlers. A grid tap comes back through an IItemClickedPosition callback, whose index picks an
 * entry from husnaList and fills the name, translation and explanation views. The list must be
 * built before the controls are bound, because the adapter and the tap callback both read
 * husnaList by position.
 */
package com.dormelin.islamina.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormelin.islamina.R;
import com.dormelin.islamina.adapters.AsmaUlHusnaAdapter;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.AsmaUlHusna;
import com.dormelin.islamina.models.PopularNaat;
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.Global;

import java.util.ArrayList;
import java.util.List;

import net.alhazmy13.hijridatepicker.date.hijri.HijriDatePickerDialog;


/**
 * Implements the Hijri date-picker callback with an empty body, so a date set on a picker wired to
 * this fragment leaves the screen unchanged. The fields below are assigned in onAttach and
 * onCreateView, not in the constructor.
 */
public class AsmaUlHusnaFragment extends Fragment implements HijriDatePickerDialog.OnDateSetListener
{

    /**
     * Looked up in setReferenceControls. nameView, translationView and explanationView are
     * rewritten on every grid tap, while headingView and asmaUlHusnaView only receive the Latin
     * typeface.
     */
    TextView headingView;
    TextView asmaUlHusnaView;
    TextView nameView;
    TextView translationView;
    TextView explanationView;
    /**
     * Ordered so that index i holds the entry numbered i + 1, for example index 0 is number 1 and
     * index 98 is number 99. The adapter positions and the tap callback both rely on that order.
     * The field gets a new list each time setDeclaration runs.
     */
    List<AsmaUlHusna> husnaList;
    /**
     * Five-column grid of the names, bound to its adapter in setReferenceControls.
     */
    RecyclerView recyclerView;
    /**
     * Set in onAttach(Activity) by casting the host activity. The audio button handler calls
     * onTriggerAsmaUlHusna through it, so the host is expected to implement MyInterface.
     */
    private MyInterface iItemClickedPositionAudioStart;
    /**
     * One-element playlist passed unchanged to the host when audio starts. Its path field holds
     * only the file name; the click handler builds the full path separately.
     */
    List<PopularNaat> naatList;

    /**
     * The fragment manager recreates fragments through this no-argument constructor, so nothing is
     * passed in here, and the lists and views are prepared later in onCreateView.
     */
    public AsmaUlHusnaFragment()
    {
        // Required empty public constructor
    }

    /**
     * Builds the screen's data in memory: a one-item PopularNaat list that describes the
     * recitation audio, and the ninety-nine AsmaUlHusna entries, each filled through setters and
     * appended in order. Both fields get fresh ArrayLists on every call, so a second call from a
     * recreated view replaces the previous lists instead of appending duplicates. An adapter built
     * from an earlier call keeps its own reference to the old list.
     */
    private void setDeclaration()
    {
        husnaList = new ArrayList<>();
        naatList = new ArrayList<>();
        // The identifiers are strings such as "1", not ints. This object carries the title, the
        // reciter label and the file name that the host receives in the naatList argument.
        PopularNaat naat = new PopularNaat();
        naat.setNaatTitle("ASMA UL HUSNA");
        naat.setNaatID("1");
        naat.setNaatKhwanID("1");
        naat.setNaatKhwanName("Arabic");
        // Only the bare file name. The play handler prefixes a stored base location itself and
        // does not read this field.
        naat.setPath("asma_ul_husna.mp3");
        naatList.add(naat);
        // Each entry sets a number, the Arabic name, an English meaning, a Latin rendering stored
        // through setTranslation, and an explanation. The tap callback shows the Latin rendering
        // and the meaning together, so index 0 renders "(Ar-Rahmaan - The Beneficent)".
        AsmaUlHusna husna = new AsmaUlHusna();
        // setNumber is written by hand, and nothing here checks it against the list position, so
        // the two must be kept in step when editing. The tap callback ignores this number and uses
        // only the position.
        husna.setNumber(1);
        husna.setName("الرَّحمٰنُ");
        husna.setMeaning("The Beneficent");
        husna.setTranslation("Ar-Rahmaan");
        husna.setExplanation("He who wills goodness and mercy for all His creatures");
        husnaList.add(husna);


        // The variable names run one behind the stored number: husna1 is number 2 and husna98 is
        // number 99. That matches the zero-based list index where each entry ends up.
        AsmaUlHusna husna1 = new AsmaUlHusna();
        husna1.setNumber(2);
        husna1.setName("الرَّحِيْمُ");
        husna1.setMeaning("The Merciful");
        husna1.setTranslation("Ar-Raheem");
        husna1.setExplanation("He who acts with extreme kindness");
        husnaList.add(husna1);

        AsmaUlHusna husna2 = new AsmaUlHusna();
        husna2.setNumber(3);
        husna2.setName("الْمَلِكُ");
        husna2.setMeaning("The Eternal Lord");
        husna2.setTranslation("Al-Malik");
        husna2.setExplanation("The Sovereign Lord, The One with the complete Dominion, the One Whose Dominion is clear from imperfection");
        husnaList.add(husna2);

        AsmaUlHusna husna3 = new AsmaUlHusna();
        husna3.setNumber(4);
        husna3.setName("الْقُدُّوْسُ");
        husna3.setMeaning("The Most Sacred");
        husna3.setTranslation("Al-Quddus");
        husna3.setExplanation("The One who is pure from any imperfection and clear from children and adversaries");
        husnaList.add(husna3);

        AsmaUlHusna husna4 = new AsmaUlHusna();
        husna4.setNumber(5);
        husna4.setName("السَّلاَمُ");
        husna4.setMeaning("The Embodiment of Peace");
        husna4.setTranslation("As-Salam");
        husna4.setExplanation("The One who is free from every imperfection.");
        husnaList.add(husna4);

        AsmaUlHusna husna5 = new AsmaUlHusna();
        husna5.setNumber(6);
        husna5.setName("الْمُؤْمِنُ");
        husna5.setMeaning("The Infuser of Faith");
        husna5.setTranslation("Al-Mu’min");
        husna5.setExplanation("The One who witnessed for Himself that no one is God but Him. And He witnessed for His believers that they are truthful in their belief that no one is God but Him");
        husnaList.add(husna5);

        AsmaUlHusna husna6 = new AsmaUlHusna();
        husna6.setNumber(7);
        husna6.setName("الْمُهَيْمِنُ");
        husna6.setMeaning("The Preserver of Safety");
        husna6.setTranslation("Al-Muhaymin");
        husna6.setExplanation("The One who witnesses the saying and deeds of His creatures");
        husnaList.add(husna6);

        AsmaUlHusna husna7 = new AsmaUlHusna();
        husna7.setNumber(8);
        husna7.setName("الْعَزِيْزُ");
        husna7.setMeaning("The Mighty One");
        husna7.setTranslation("Al-Aziz");
        husna7.setExplanation("The Strong, The Defeater who is not defeated");
        husnaList.add(husna7);

        AsmaUlHusna husna8 = new AsmaUlHusna();
        husna8.setNumber(9);
        husna8.setName("الْجَبَّارُ");
        husna8.setMeaning("The Omnipotent One");
        husna8.setTranslation("Al-Jabbar");
        husna8.setExplanation("The One that nothing happens in His Dominion except that which He willed");
        husnaList.add(husna8);

        AsmaUlHusna husna9 = new AsmaUlHusna();
        husna9.setNumber(10);
        husna9.setName("الْمُتَكَبِّرُ");
        husna9.setMeaning("The Dominant One");
        husna9.setTranslation("Al-Mutakabbir");
        husna9.setExplanation("The One who is clear from the attributes of the creatures and from resembling them.");
        husnaList.add(husna9);

        AsmaUlHusna husna10 = new AsmaUlHusna();
        husna10.setNumber(11);
        husna10.setName("الْخَالِقُ");
        husna10.setMeaning("The Creator");
        husna10.setTranslation("Al-Khaaliq");
        husna10.setExplanation("The One who brings everything from non-existence to existence");
        husnaList.add(husna10);

        AsmaUlHusna husna11 = new AsmaUlHusna();
        husna11.setNumber(12);
        husna11.setName("الْبَارِئُ");
        husna11.setMeaning("The Evolver");
        husna11.setTranslation("Al-Baari");
        husna11.setExplanation("The Maker, The Creator who has the Power to turn the entities.");
        husnaList.add(husna11);

        AsmaUlHusna husna12 = new AsmaUlHusna();
        husna12.setNumber(13);
        husna12.setName("الْمُصَوِّرُ");
        husna12.setMeaning("The Flawless Shaper");
        husna12.setTranslation("Al-Musawwir");
        husna12.setExplanation("The One who forms His creatures in different pictures.");
        husnaList.add(husna12);

        // Meaning strings are not unique. "The Great Forgiver" is used here for number 14 and
        // again for number 34, and "The Omnipotent One" for numbers 9 and 69. Code that looks up
        // entries should use the number or the index, not the meaning.
        AsmaUlHusna husna13 = new AsmaUlHusna();
        husna13.setNumber(14);
        husna13.setName("الْغَفَّارُ");
        husna13.setMeaning("The Great Forgiver");
        husna13.setTranslation("Al-Ghaffaar");
        husna13.setExplanation("The Forgiver, The One who forgives the sins of His slaves time and time again.");
        husnaList.add(husna13);

        AsmaUlHusna husna14 = new AsmaUlHusna();
        husna14.setNumber(15);
        husna14.setName("الْقَهَّارُ");
        husna14.setMeaning("The All-Prevailing One");
        husna14.setTranslation("Al-Qahhaar");
        husna14.setExplanation("The Dominant, The One who has the perfect Power and is not unable over anything.");
        husnaList.add(husna14);

        AsmaUlHusna husna15 = new AsmaUlHusna();
        husna15.setNumber(16);
        husna15.setName("الْوَهَّابُ");
        husna15.setMeaning("The Supreme Bestower");
        husna15.setTranslation("Al-Wahhab");
        husna15.setExplanation("The One who is Generous in giving plenty without any return. He is everything that benefits whether Halal or Haram.");
        husnaList.add(husna15);

        AsmaUlHusna husna16 = new AsmaUlHusna();
        husna16.setNumber(17);
        husna16.setName("الرَّزَّاقُ");
        husna16.setMeaning("The Total Provider");
        husna16.setTranslation("Ar-Razzaq");
        husna16.setExplanation("The Sustainer, The Provider.");
        husnaList.add(husna16);

        AsmaUlHusna husna17 = new AsmaUlHusna();
        husna17.setNumber(18);
        husna17.setName("الْفَتَّاحُ");
        husna17.setMeaning("The Supreme Solver");
        husna17.setTranslation("Al-Fattah");
        husna17.setExplanation("The Opener, The Reliever, The Judge, The One who opens for His slaves the closed worldly and religious matters.");
        husnaList.add(husna17);

        AsmaUlHusna husna18 = new AsmaUlHusna();
        husna18.setNumber(19);
        husna18.setName("اَلْعَلِيْمُ");
        husna18.setMeaning("The All-Knowing One");
        husna18.setTranslation("Al-Alim");
        husna18.setExplanation("The Knowledgeable; The One nothing is absent from His knowledge");
        husnaList.add(husna18);

        AsmaUlHusna husna19 = new AsmaUlHusna();
        husna19.setNumber(20);
        husna19.setName("الْقَابِضُ");
        husna19.setMeaning("The Restricting One");
        husna19.setTranslation("Al-Qaabid");
        husna19.setExplanation("The Constrictor, The Withholder, The One who constricts the sustenance by His wisdom and expands and widens it with His Generosity and Mercy.");
        husnaList.add(husna19);

        AsmaUlHusna husna20 = new AsmaUlHusna();
        husna20.setNumber(21);
        husna20.setName("الْبَاسِطُ");
        husna20.setMeaning("The Extender");
        husna20.setTranslation("Al-Baasit");
        husna20.setExplanation("The Englarger, The One who constricts the sustenance by His wisdom and expands and widens it with His Generosity and Mercy.");
        husnaList.add(husna20);

        AsmaUlHusna husna21 = new AsmaUlHusna();
        husna21.setNumber(22);
        husna21.setName("الْخَافِضُ");
        husna21.setMeaning("The Reducer");
        husna21.setTranslation("Al-Khaafid");
        husna21.setExplanation("The Abaser, The One who lowers whoever He willed by His Destruction and raises whoever He willed by His Endowment.");
        husnaList.add(husna21);

        AsmaUlHusna husna22 = new AsmaUlHusna();
        husna22.setNumber(23);
        husna22.setName("الرَّافِعُ");
        husna22.setMeaning("The Elevating One");
        husna22.setTranslation("Ar-Rafi");
        husna22.setExplanation("The Exalter, The Elevator, The One who lowers whoever He willed by His Destruction and raises whoever He willed by His Endowment.");
        husnaList.add(husna22);

        AsmaUlHusna husna23 = new AsmaUlHusna();
        husna23.setNumber(24);
        husna23.setName("الْمُعِزُّ");
        husna23.setMeaning("The Honourer-Bestower");
        husna23.setTranslation("Al-Mu’izz");
        husna23.setExplanation("He gives esteem to whoever He willed, hence there is no one to degrade Him; And He degrades whoever He willed, hence there is no one to give Him esteem.");
        husnaList.add(husna23);

        AsmaUlHusna husna24 = new AsmaUlHusna();
        husna24.setNumber(25);
        husna24.setName("المُذِلُّ");
        husna24.setMeaning("The Abaser");
        husna24.setTranslation("Al-Muzil");
        husna24.setExplanation("The Dishonourer, The Humiliator, He gives esteem to whoever He willed, hence there is no one to degrade Him; And He degrades whoever He willed, hence there is no one to give Him esteem.");
        husnaList.add(husna24);

        AsmaUlHusna husna25 = new AsmaUlHusna();
        husna25.setNumber(26);
        husna25.setName("السَّمِيْعُ");
        husna25.setMeaning("The All-Hearer");
        husna25.setTranslation("As-Sami’");
        husna25.setExplanation("The Hearer, The One who Hears all things that are heard by His Eternal Hearing without an ear, instrument or organ.");
        husnaList.add(husna25);

        AsmaUlHusna husna26 = new AsmaUlHusna();
        husna26.setNumber(27);
        husna26.setName("الْبَصِيْرُ");
        husna26.setMeaning("The All-Seeing");
        husna26.setTranslation("Al-Baseer");
        husna26.setExplanation("The All-Noticing, The One who Sees all things that are seen by His Eternal Seeing without a pupil or any other instrument.");
        husnaList.add(husna26);

        AsmaUlHusna husna27 = new AsmaUlHusna();
        husna27.setNumber(28);
        husna27.setName("الْحَكَمُ");
        husna27.setMeaning("The Impartial Judge");
        husna27.setTranslation("Al-Hakam");
        husna27.setExplanation("The Judge, He is the Ruler and His judgment is His Word.");
        husnaList.add(husna27);

        AsmaUlHusna husna28 = new AsmaUlHusna();
        husna28.setNumber(29);
        husna28.setName("الْعَدْلُ");
        husna28.setMeaning("The Embodiment of Justice");
        husna28.setTranslation("Al-Adl");
        husna28.setExplanation("The Just, The One who is entitled to do what He does.");
        husnaList.add(husna28);

        AsmaUlHusna husna29 = new AsmaUlHusna();
        husna29.setNumber(30);
        husna29.setName("اللَّطِيْفُ");
        husna29.setMeaning("The Knower of Subtleties");
        husna29.setTranslation("Al-Lateef");
        husna29.setExplanation("The Subtle One, The Gracious, The One who is kind to His slaves and endows upon them.");
        husnaList.add(husna29);

        AsmaUlHusna husna30 = new AsmaUlHusna();
        husna30.setNumber(31);
        husna30.setName("الْخَبِيْرُ");
        husna30.setMeaning("The All-Aware One");
        husna30.setTranslation("Al-Khabeer");
        husna30.setExplanation("The One who knows the truth of things.");
        husnaList.add(husna30);

        AsmaUlHusna husna31 = new AsmaUlHusna();
        husna31.setNumber(32);
        husna31.setName("الْحَلِيْمُ");
        husna31.setMeaning("The Clement One");
        husna31.setTranslation("Al-Haleem");
        husna31.setExplanation("The Forebearing, The One who delays the punishment for those who deserve it and then He might forgive them.");
        husnaList.add(husna31);

        AsmaUlHusna husna32 = new AsmaUlHusna();
        husna32.setNumber(33);
        husna32.setName("الْعَظِيْمُ");
        husna32.setMeaning("The Magnificent One");
        husna32.setTranslation("Al-Azeem");
        husna32.setExplanation("The Great One, The Mighty, The One deserving the attributes of Exaltment, Glory, Extolement, and Purity from all imperfection.");
        husnaList.add(husna32);

        AsmaUlHusna husna33 = new AsmaUlHusna();
        husna33.setNumber(34);
        husna33.setName("الْغَفُوْرُ");
        husna33.setMeaning("The Great Forgiver");
        husna33.setTranslation("Al-Ghafoor");
        husna33.setExplanation("The All-Forgiving, The Forgiving, The One who forgives a lot.");
        husnaList.add(husna33);

        AsmaUlHusna husna34 = new AsmaUlHusna();
        husna34.setNumber(35);
        husna34.setName("الشَّكُوْرُ");
        husna34.setMeaning("The Acknowledging One");
        husna34.setTranslation("Ash-Shakoor");
        husna34.setExplanation("The Grateful, The Appreciative, The One who gives a lot of reward for a little obedience.");
        husnaList.add(husna34);

        AsmaUlHusna husna35 = new AsmaUlHusna();
        husna35.setNumber(36);
        husna35.setName("الْعَلِيُّ");
        husna35.setMeaning("The Sublime One");
        husna35.setTranslation("Al-Aliyy");
        husna35.setExplanation("The Most High, The One who is clear from the attributes of the creatures.");
        husnaList.add(husna35);

        AsmaUlHusna husna36 = new AsmaUlHusna();
        husna36.setNumber(37);
        husna36.setName("الْكَبِيْرُ");
        husna36.setMeaning("The Great One");
        husna36.setTranslation("Al-Kabeer");
        husna36.setExplanation("The Most Great, The Great, The One who is greater than everything in status.");
        husnaList.add(husna36);

        AsmaUlHusna husna37 = new AsmaUlHusna();
        husna37.setNumber(38);
        husna37.setName("الْحَفِيْظُ");
        husna37.setMeaning("The Guarding One");
        husna37.setTranslation("Al-Hafiz");
        husna37.setExplanation("The Preserver, The Protector, The One who protects whatever and whoever He willed to protect.");
        husnaList.add(husna37);

        AsmaUlHusna husna38 = new AsmaUlHusna();
        husna38.setNumber(39);
        husna38.setName("الْمُقِیْتُ");
        husna38.setMeaning("The Sustaining One");
        husna38.setTranslation("Al-Muqeet");
        husna38.setExplanation("The Maintainer, The Guardian, The Feeder, The One who has the Power.");
        husnaList.add(husna38);

        AsmaUlHusna husna39 = new AsmaUlHusna();
        husna39.setNumber(40);
        husna39.setName("الْحَسِیْبُ");
        husna39.setMeaning("The Reckoning One");
        husna39.setTranslation("Al-Haseeb");
        husna39.setExplanation("The Reckoner, The One who gives the satisfaction.");
        husnaList.add(husna39);

        AsmaUlHusna husna40 = new AsmaUlHusna();
        husna40.setNumber(41);
        husna40.setName("الْجَلِیْلُ");
        husna40.setMeaning("The Majestic One");
        husna40.setTranslation("Al-Jaleel");
        husna40.setExplanation("The Sublime One, The Beneficent, The One who is attributed with greatness of Power and Glory of status.");
        husnaList.add(husna40);

        AsmaUlHusna husna41 = new AsmaUlHusna();
        husna41.setNumber(42);
        husna41.setName("الْکَرِیْمُ");
        husna41.setMeaning("The Bountiful One");
        husna41.setTranslation("Al-Kareem");
        husna41.setExplanation("The Generous One, The Gracious, The One who is attributed with greatness of Power and Glory of status.");
        husnaList.add(husna41);

        AsmaUlHusna husna42 = new AsmaUlHusna();
        husna42.setNumber(43);
        husna42.setName("الْرَّقِیْبُ");
        husna42.setMeaning("The Watchful One");
        husna42.setTranslation("Ar-Raqeeb");
        husna42.setExplanation("The Watcher, The One that nothing is absent from Him. Hence it’s meaning is related to the attribute of Knowledge.");
        husnaList.add(husna42);

        AsmaUlHusna husna43 = new AsmaUlHusna();
        husna43.setNumber(44);
        husna43.setName("الْمُجِيْبُ");
        husna43.setMeaning("The Responding One");
        husna43.setTranslation("Al-Mujeeb");
        husna43.setExplanation("The Responsive, The Hearkener, The One who answers the one in need if he asks Him and rescues the yearner if he calls upon Him.");
        husnaList.add(husna43);

        AsmaUlHusna husna44 = new AsmaUlHusna();
        husna44.setNumber(45);
        husna44.setName("الْوَاسِعُ");
        husna44.setMeaning("The All-Pervading One");
        husna44.setTranslation("Al-Waasi’");
        husna44.setExplanation("The Vast, The All-Embracing, The Knowledgeable.");
        husnaList.add(husna44);

        AsmaUlHusna husna45 = new AsmaUlHusna();
        husna45.setNumber(46);
        husna45.setName("الْحَكِيْمُ");
        husna45.setMeaning("The Wise One");
        husna45.setTranslation("Al-Hakeem");
        husna45.setExplanation("The Wise, The Judge of Judges, The One who is correct in His doings.");
        husnaList.add(husna45);

        AsmaUlHusna husna46 = new AsmaUlHusna();
        husna46.setNumber(47);
        husna46.setName("الْوَدُوْدُ");
        husna46.setMeaning("The Loving One");
        husna46.setTranslation("Al-Wadud");
        husna46.setExplanation("The One who loves His believing slaves and His believing slaves love Him. His love to His slaves is His Will to be merciful to them and praise them");
        husnaList.add(husna46);

        AsmaUlHusna husna47 = new AsmaUlHusna();
        husna47.setNumber(48);
        husna47.setName("الْمَجِيْدُ");
        husna47.setMeaning("The Glorious One");
        husna47.setTranslation("Al-Majeed");
        husna47.setExplanation("The Most Glorious One, The One who is with perfect Power, High Status, Compassion, Generosity and Kindness.");
        husnaList.add(husna47);

        AsmaUlHusna husna48 = new AsmaUlHusna();
        husna48.setNumber(49);
        husna48.setName("الْبَاعِثُ");
        husna48.setMeaning("The Infuser of New Life");
        husna48.setTranslation("Al-Ba’ith");
        husna48.setExplanation("The Resurrector, The Raiser (from death), The One who resurrects His slaves after death for reward and/or punishment.");
        husnaList.add(husna48);

        AsmaUlHusna husna49 = new AsmaUlHusna();
        husna49.setNumber(50);
        husna49.setName("الْشَّهِيْدُ");
        husna49.setMeaning("The All Observing Witness");
        husna49.setTranslation("Ash-Shaheed");
        husna49.setExplanation("The Witness, The One who nothing is absent from Him.");
        husnaList.add(husna49);

        AsmaUlHusna husna50 = new AsmaUlHusna();
        husna50.setNumber(51);
        husna50.setName("الْحَقُّ");
        husna50.setMeaning("The Embodiment of Truth");
        husna50.setTranslation("Al-Haqq");
        husna50.setExplanation("The Truth, The True, The One who truly exists.");
        husnaList.add(husna50);

        AsmaUlHusna husna51 = new AsmaUlHusna();
        husna51.setNumber(52);
        husna51.setName("الْوَكِيْلُ");
        husna51.setMeaning("The Universal Trustee");
        husna51.setTranslation("Al-Wakeel");
        husna51.setExplanation("The Trustee, The One who gives the satisfaction and is relied upon.");
        husnaList.add(husna51);

        AsmaUlHusna husna52 = new AsmaUlHusna();
        husna52.setNumber(53);
        husna52.setName("الْقَوِيُّ");
        husna52.setMeaning("The Strong One");
        husna52.setTranslation("Al-Qawwiyy");
        husna52.setExplanation("The Most Strong, The Strong, The One with the complete Power");
        husnaList.add(husna52);

        AsmaUlHusna husna53 = new AsmaUlHusna();
        husna53.setNumber(54);
        husna53.setName("الْمَتِيْنُ");
        husna53.setMeaning("The Firm One");
        husna53.setTranslation("Al-Mateen");
        husna53.setExplanation("The One with extreme Power which is un-interrupted and He does not get tired.");
        husnaList.add(husna53);

        AsmaUlHusna husna54 = new AsmaUlHusna();
        husna54.setNumber(55);
        husna54.setName("الْوَلِيُّ");
        husna54.setMeaning("The Protecting Associate");
        husna54.setTranslation("Al-Waliyy");
        husna54.setExplanation("The Protecting Friend, The Supporter.");
        husnaList.add(husna54);

        AsmaUlHusna husna55 = new AsmaUlHusna();
        husna55.setNumber(56);
        husna55.setName("الْحَمِيْدُ");
        husna55.setMeaning("The Sole-Laudable One");
        husna55.setTranslation("Al-Hameed");
        husna55.setExplanation("The Praiseworthy, The praised One who deserves to be praised.");
        husnaList.add(husna55);

        AsmaUlHusna husna56 = new AsmaUlHusna();
        husna56.setNumber(57);
        husna56.setName("الْمُحْصِيْ");
        husna56.setMeaning("The All-Enumerating One");
        husna56.setTranslation("Al-Muhsee");
        husna56.setExplanation("The Counter, The Reckoner, The One who the count of things are known to him.");
        husnaList.add(husna56);

        AsmaUlHusna husna57 = new AsmaUlHusna();
        husna57.setNumber(58);
        husna57.setName("الْمُبْدِئُ");
        husna57.setMeaning("The Originator");
        husna57.setTranslation("Al-Mubdi");
        husna57.setExplanation("The One who started the human being. That is, He created him.");
        husnaList.add(husna57);

        AsmaUlHusna husna58 = new AsmaUlHusna();
        husna58.setNumber(59);
        husna58.setName("الْمُعِيْدُ");
        husna58.setMeaning("The Restorer");
        husna58.setTranslation("Al-Mueed");
        husna58.setExplanation("The Reproducer, The One who brings back the creatures after death");
        husnaList.add(husna58);

        AsmaUlHusna husna59 = new AsmaUlHusna();
        husna59.setNumber(60);
        husna59.setName("الْمُحْيِيْ");
        husna59.setMeaning("The Maintainer of life");
        husna59.setTranslation("Al-Muhyi");
        husna59.setExplanation("The Restorer, The Giver of Life, The One who took out a living human from semen that does not have a soul. He gives life by giving the souls back to the worn out bodies on the resurrection day and He makes the hearts alive by the light of knowledge.");
        husnaList.add(husna59);

        AsmaUlHusna husna60 = new AsmaUlHusna();
        husna60.setNumber(61);
        husna60.setName("اَلْمُمِيْتُ");
        husna60.setMeaning("The Inflictor of Death");
        husna60.setTranslation("Al-Mumeet");
        husna60.setExplanation("The Creator of Death, The Destroyer, The One who renders the living dead.");
        husnaList.add(husna60);

        AsmaUlHusna husna61 = new AsmaUlHusna();
        husna61.setNumber(62);
        husna61.setName("الْحَيُّ");
        husna61.setMeaning("The Eternally Living One");
        husna61.setTranslation("Al-Hayy");
        husna61.setExplanation("The Alive, The One attributed with a life that is unlike our life and is not that of a combination of soul, flesh or blood.");
        husnaList.add(husna61);

        AsmaUlHusna husna62 = new AsmaUlHusna();
        husna62.setNumber(63);
        husna62.setName("الْقَيُّوْمُ");
        husna62.setMeaning("The Self-Subsisting One");
        husna62.setTranslation("Al-Qayyoom");
        husna62.setExplanation("The One who remains and does not end.");
        husnaList.add(husna62);

        AsmaUlHusna husna63 = new AsmaUlHusna();
        husna63.setNumber(64);
        husna63.setName("الْوَاجِدُ");
        husna63.setMeaning("The Pointing One");
        husna63.setTranslation("Al-Waajid");
        husna63.setExplanation("The Perceiver, The Finder, The Rich who is never poor. Al-Wajd is Richness.");
        husnaList.add(husna63);

        AsmaUlHusna husna64 = new AsmaUlHusna();
        husna64.setNumber(65);
        husna64.setName("الْمَاجِدُ");
        husna64.setMeaning("The All-Noble One");
        husna64.setTranslation("Al-Maajid");
        husna64.setExplanation("The Glorious, He who is Most Glorious.");
        husnaList.add(husna64);

        AsmaUlHusna husna65 = new AsmaUlHusna();
        husna65.setNumber(66);
        husna65.setName("الْوَاحِدُ");
        husna65.setMeaning("The Only One");
        husna65.setTranslation("Al-Waahid");
        husna65.setExplanation("The Unique, The One, The One without a partner");
        husnaList.add(husna65);

        AsmaUlHusna husna66 = new AsmaUlHusna();
        husna66.setNumber(67);
        husna66.setName("اَلاَحَدُ");
        husna66.setMeaning("The Sole One");
        husna66.setTranslation("Al-Ahad");
        husna66.setExplanation("The One");
        husnaList.add(husna66);

        AsmaUlHusna husna67 = new AsmaUlHusna();
        husna67.setNumber(68);
        husna67.setName("الصَّمَدُ");
        husna67.setMeaning("The Supreme Provider");
        husna67.setTranslation("As-Samad");
        husna67.setExplanation("The Eternal, The Independent, The Master who is relied upon in matters and reverted to in ones needs.");
        husnaList.add(husna67);

        AsmaUlHusna husna68 = new AsmaUlHusna();
        husna68.setNumber(69);
        husna68.setName("الْقَادِرُ");
        husna68.setMeaning("The Omnipotent One");
        husna68.setTranslation("Al-Qaadir");
        husna68.setExplanation("The Able, The Capable, The One attributed with Power.");
        husnaList.add(husna68);

        AsmaUlHusna husna69 = new AsmaUlHusna();
        husna69.setNumber(70);
        husna69.setName("الْمُقْتَدِرُ");
        husna69.setMeaning("The All Authoritative One");
        husna69.setTranslation("Al-Muqtadir");
        husna69.setExplanation("The Powerful, The Dominant, The One with the perfect Power that nothing is withheld from Him.");
        husnaList.add(husna69);

        AsmaUlHusna husna70 = new AsmaUlHusna();
        husna70.setNumber(71);
        husna70.setName("الْمُقَدِّمُ");
        husna70.setMeaning("The Expediting One");
        husna70.setTranslation("Al-Muqaddim");
        husna70.setExplanation("The Expediter, The Promoter, The One who puts things in their right places. He makes ahead what He wills and delays what He wills.");
        husnaList.add(husna70);

        AsmaUlHusna husna71 = new AsmaUlHusna();
        husna71.setNumber(72);
        husna71.setName("الْمُؤَخِّرُ");
        husna71.setMeaning("The Procrastinator");
        husna71.setTranslation("Al-Mu’akhkhir");
        husna71.setExplanation("The Delayer, the Retarder, The One who puts things in their right places. He makes ahead what He wills and delays what He wills.");
        husnaList.add(husna71);

        AsmaUlHusna husna72 = new AsmaUlHusna();
        husna72.setNumber(73);
        husna72.setName("الْأَوَّلُ");
        husna72.setMeaning("The Very First");
        husna72.setTranslation("Al-Awwal");
        husna72.setExplanation("The First, The One whose Existence is without a beginning.");
        husnaList.add(husna72);

        AsmaUlHusna husna73 = new AsmaUlHusna();
        husna73.setNumber(74);
        husna73.setName("الْاٰخِرُ");
        husna73.setMeaning("The Infinite Last One");
        husna73.setTranslation("Al-Akhir");
        husna73.setExplanation("The Last, The One whose Existence is without an end.");
        husnaList.add(husna73);

        AsmaUlHusna husna74 = new AsmaUlHusna();
        husna74.setNumber(75);
        husna74.setName("الظَّاهِرُ");
        husna74.setMeaning("The Perceptible");
        husna74.setTranslation("Az-Zaahir");
        husna74.setExplanation("The Manifest, The One that nothing is above Him and nothing is underneath Him, hence He exists without a place. He, The Exalted, His Existence is obvious by proofs and He is clear from the delusions of attributes of bodies.");
        husnaList.add(husna74);

        AsmaUlHusna husna75 = new AsmaUlHusna();
        husna75.setNumber(76);
        husna75.setName("الْبَاطِنُ");
        husna75.setMeaning("The Imperceptible");
        husna75.setTranslation("Al-Baatin");
        husna75.setExplanation("The Hidden, The One that nothing is above Him and nothing is underneath Him, hence He exists without a place. He, The Exalted, His Existence is obvious by proofs and He is clear from the delusions of attributes of bodies.");
        husnaList.add(husna75);

        AsmaUlHusna husna76 = new AsmaUlHusna();
        husna76.setNumber(77);
        husna76.setName("الْوَالِيْ");
        husna76.setMeaning("The Holder of Supreme Authority");
        husna76.setTranslation("Al-Waali");
        husna76.setExplanation("The Governor, The One who owns things and manages them.");
        husnaList.add(husna76);

        AsmaUlHusna husna77 = new AsmaUlHusna();
        husna77.setNumber(78);
        husna77.setName("الْمُتَعَالِيْ");
        husna77.setMeaning("The Extremely Exalted One");
        husna77.setTranslation("Al-Muta’ali");
        husna77.setExplanation("The Most Exalted, The High Exalted, The One who is clear from the attributes of the creation.");
        husnaList.add(husna77);

        AsmaUlHusna husna78 = new AsmaUlHusna();
        husna78.setNumber(79);
        husna78.setName("الْبَرُّ");
        husna78.setMeaning("The Fountain-Head of Truth");
        husna78.setTranslation("Al-Barr");
        husna78.setExplanation("The Source of All Goodness, The Righteous, The One who is kind to His creatures, who covered them with His sustenance and specified whoever He willed among them by His support, protection, and special mercy.");
        husnaList.add(husna78);

        AsmaUlHusna husna79 = new AsmaUlHusna();
        husna79.setNumber(80);
        husna79.setName("التَّوَّابُ");
        husna79.setMeaning("The Ever-Acceptor of Repentance");
        husna79.setTranslation("At-Tawwaab");
        husna79.setExplanation("The Relenting, The One who grants repentance to whoever He willed among His creatures and accepts his repentance.");
        husnaList.add(husna79);

        AsmaUlHusna husna80 = new AsmaUlHusna();
        husna80.setNumber(81);
        husna80.setName("الْمُنْتَقِمُ");
        husna80.setMeaning("The Retaliator");
        husna80.setTranslation("Al-Muntaqim");
        husna80.setExplanation("The Avenger, The One who victoriously prevails over His enemies and punishes them for their sins. It may mean the One who destroys them.");
        husnaList.add(husna80);

        AsmaUlHusna husna81 = new AsmaUlHusna();
        husna81.setNumber(82);
        husna81.setName("العَفُوُّ");
        husna81.setMeaning("The Supreme Pardoner");
        husna81.setTranslation("Al-Afuww");
        husna81.setExplanation("The Forgiver, The One with wide forgiveness.");
        husnaList.add(husna81);

        AsmaUlHusna husna82 = new AsmaUlHusna();
        husna82.setNumber(83);
        husna82.setName("الرَّؤُوْفُ");
        husna82.setMeaning("The Benign One");
        husna82.setTranslation("Ar-Ra’oof");
        husna82.setExplanation("The Compassionate, The One with extreme Mercy. The Mercy of Allah is His will to endow upon whoever He willed among His creatures.");
        husnaList.add(husna82);

        // Number 84 lands at index 83. It and number 85 below it are the two entries whose Arabic
        // name contains a space, which is why the tap callback shrinks the text for indices 83 and
        // 84. Inserting or removing an entry before this point would move them, and the size check
        // would then hit other names.
        AsmaUlHusna husna83 = new AsmaUlHusna();
        husna83.setNumber(84);
        husna83.setName("مَالِكُ الْمُلْكِ");
        husna83.setMeaning("The Eternal Possessor of Sovereignty");
        husna83.setTranslation("Maalik-ul-Mulk");
        husna83.setExplanation("The One who controls the Dominion and gives dominion to whoever He willed.");
        husnaList.add(husna83);

        AsmaUlHusna husna84 = new AsmaUlHusna();
        husna84.setNumber(85);
        husna84.setName("ذُوالْجَلاَلِ وَالإِكْرَامِ");
        husna84.setMeaning("The Possessor of Majesty and Honour");
        husna84.setTranslation("Zul-Jalaali-wal-Ikram");
        husna84.setExplanation("The Lord of Majesty and Bounty, The One who deserves to be Exalted and not denied.");
        husnaList.add(husna84);

        AsmaUlHusna husna85 = new AsmaUlHusna();
        husna85.setNumber(86);
        husna85.setName("الْمُقْسِطُ");
        husna85.setMeaning("The Just One");
        husna85.setTranslation("Al-Muqsit");
        husna85.setExplanation("The Equitable, The One who is Just in His judgment.");
        husnaList.add(husna85);

        AsmaUlHusna husna86 = new AsmaUlHusna();
        husna86.setNumber(87);
        husna86.setName("الْجَامِعُ");
        husna86.setMeaning("The Assembler of Scattered Creations");
        husna86.setTranslation("Al-Jaami’");
        husna86.setExplanation("The Gatherer, The One who gathers the creatures on a day that there is no doubt about, that is the Day of Judgment.");
        husnaList.add(husna86);

        AsmaUlHusna husna87 = new AsmaUlHusna();
        husna87.setNumber(88);
        husna87.setName("الْغَنِيُّ");
        husna87.setMeaning("The Self-Sufficient One");
        husna87.setTranslation("Al-Ghaniyy");
        husna87.setExplanation("The One who does not need the creation.");
        husnaList.add(husna87);

        AsmaUlHusna husna88 = new AsmaUlHusna();
        husna88.setNumber(89);
        husna88.setName("الْمُغْنِيْ");
        husna88.setMeaning("The Bestower of Sufficiency");
        husna88.setTranslation("Al-Mughni");
        husna88.setExplanation("The Enricher, The One who satisfies the necessities of the creatures.");
        husnaList.add(husna88);

        AsmaUlHusna husna89 = new AsmaUlHusna();
        husna89.setNumber(90);
        husna89.setName("اَلْمَانِعُ");
        husna89.setMeaning("The Preventer");
        husna89.setTranslation("Al-Maani’");
        husna89.setExplanation("The Withholder.");
        husnaList.add(husna89);

        AsmaUlHusna husna90 = new AsmaUlHusna();
        husna90.setNumber(91);
        husna90.setName("الضَّارُّ");
        husna90.setMeaning("The Distressor");
        husna90.setTranslation("Ad-Daarr");
        husna90.setExplanation("The One who makes harm reach to whoever He willed and benefit to whoever He willed.");
        husnaList.add(husna90);

        AsmaUlHusna husna91 = new AsmaUlHusna();
        husna91.setNumber(92);
        husna91.setName("النَّافِعُ");
        husna91.setMeaning("The Bestower of Benefits");
        husna91.setTranslation("An-Naafi’");
        husna91.setExplanation("The Propitious, The One who makes harm reach to whoever He willed and benefit to whoever He willed.");
        husnaList.add(husna91);

        AsmaUlHusna husna92 = new AsmaUlHusna();
        husna92.setNumber(93);
        husna92.setName("النُّورُ");
        husna92.setMeaning("The Prime Light");
        husna92.setTranslation("An-Noor");
        husna92.setExplanation("The Light, The One who guides.");
        husnaList.add(husna92);

        AsmaUlHusna husna93 = new AsmaUlHusna();
        husna93.setNumber(94);
        husna93.setName("الْهَادِيْ");
        husna93.setMeaning("The Provider of Guidance");
        husna93.setTranslation("Al-Haadi");
        husna93.setExplanation("The Guide, The One whom with His Guidance His believers were guided, and with His Guidance the living beings have been guided to what is beneficial for them and protected from what is harmful to them.");
        husnaList.add(husna93);

        AsmaUlHusna husna94 = new AsmaUlHusna();
        husna94.setNumber(95);
        husna94.setName("الْبَدِيْعُ");
        husna94.setMeaning("The Unique One");
        husna94.setTranslation("Al-Badi’");
        husna94.setExplanation("The Incomparable, The One who created the creation and formed it without any preceding example.");
        husnaList.add(husna94);

        AsmaUlHusna husna95 = new AsmaUlHusna();
        husna95.setNumber(96);
        husna95.setName("اَلْبَاقِيْ");
        husna95.setMeaning("The Ever Surviving One");
        husna95.setTranslation("Al-Baaqi");
        husna95.setExplanation("The Everlasting, The One that the state of non-existence is impossible for Him.");
        husnaList.add(husna95);

        AsmaUlHusna husna96 = new AsmaUlHusna();
        husna96.setNumber(97);
        husna96.setName("الْوَارِثُ");
        husna96.setMeaning("The Eternal Inheritor");
        husna96.setTranslation("Al-Waaris");
        husna96.setExplanation("The Heir, The One whose Existence remains.");
        husnaList.add(husna96);

        AsmaUlHusna husna97 = new AsmaUlHusna();
        husna97.setNumber(98);
        husna97.setName("الرَّشِيْدُ");
        husna97.setMeaning("The Guide to Path of Rectitude");
        husna97.setTranslation("Ar-Rasheed");
        husna97.setExplanation("The Guide to the Right Path, The One who guides.");
        husnaList.add(husna97);

        // Last entry, number 99 at index 98. With 99 items, the five-column grid lays out 19 full
        // rows plus a final row of 4.
        AsmaUlHusna husna98 = new AsmaUlHusna();
        husna98.setNumber(99);
        husna98.setName("الصَّبُوْرُ");
        husna98.setMeaning("The Extensively Enduring One");
        husna98.setTranslation("As-Saboor");
        husna98.setExplanation("The Patient, The One who does not quickly punish the sinners.");
        husnaList.add(husna98);


    }

    /**
     * Wires the inflated view: it looks up the text views, applies two asset typefaces, attaches
     * the grid adapter with a tap callback, and sets the play and share handlers. It reads
     * husnaList, so setDeclaration has to run first. The adapter is given the list reference
     * itself, so a later reassignment of the husnaList field would not reach it.
     */
    private void setReferenceControls(View view)
    {
        // Tap callback handed to the adapter. pos is used as an index into husnaList, so it must
        // lie in 0..98. The callback reads the text-view fields, which are assigned further down
        // in this method before any tap can arrive.
        IItemClickedPosition iItemClickedPosition = new IItemClickedPosition() {
            // The size is set before the text, so each tap resets it. A tap on index 84 sets 50,
            // and a later tap on index 0 restores 75. The one-argument setTextSize uses
            // scaled-pixel units.
            @Override
            public void performAction(int pos)
            {
                // the two-word names (84 and 85) need a smaller font
                if(pos==84 || pos==83)
                    nameView.setTextSize(50);
                else
                    nameView.setTextSize(75);

                // All three views show the same list element. For example, pos 83 shows the
                // Maalik-ul-Mulk entry, which is number 84.
                nameView.setText(husnaList.get(pos).getName());
                // Joins two fields into one line as "(translation - meaning)". Index 1 gives
                // "(Ar-Raheem - The Merciful)".
                translationView.setText("(" +
                        husnaList.get(pos).getTranslation()
                        + " - " + husnaList.get(pos).getMeaning() + ")");
                // Replaces the previous selection's explanation rather than appending to it.
                explanationView.setText(husnaList.get(pos).getExplanation());
            }
        };

        // Each id must exist in activity_asma_ul_husna and refer to a TextView, since the results
        // are cast and used at once.
        headingView = (TextView) view.findViewById(R.id.heading2);
        asmaUlHusnaView = (TextView) view.findViewById(R.id.tvAsmaUlHusna);
        nameView = (TextView) view.findViewById(R.id.tvName);
        // The starting size matches the default branch of the tap callback, so selecting an
        // ordinary name first does not change the size.
        nameView.setTextSize(75);
        translationView = (TextView) view.findViewById(R.id.tvTranslation);
        explanationView = (TextView) view.findViewById(R.id.tvExplanation);

        // Both typefaces are loaded from the APK's assets each time the view is created, so the
        // two font files must be present under assets/fonts. The Arabic face is also passed to the
        // adapter, so the grid cells and the large name use the same face.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        Typeface arabicFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/d2.otf");

        headingView.setTypeface(font);
        asmaUlHusnaView.setTypeface(font);
        // Only nameView gets the Arabic face; the other four views show Latin text.
        nameView.setTypeface(arabicFont);
        translationView.setTypeface(font);
        explanationView.setTypeface(font);

        recyclerView = (RecyclerView) view.findViewById(R.id.rvAsmaUlHusna);
        // Five columns per row. In a left-to-right layout, the cell at row r and column c is
        // position r*5 + c, so row 16, column 3 is position 83, one of the two smaller-font
        // entries.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        // The adapter receives the list, the tap callback and the Arabic typeface. performAction
        // expects the positions the adapter reports to index this same list.
        AsmaUlHusnaAdapter adapter = new AsmaUlHusnaAdapter(getActivity(),husnaList, iItemClickedPosition, arabicFont);
        recyclerView.setAdapter(adapter);

        ImageView ivAudioPlay = (ImageView) view.findViewById(R.id.ivAudioPlay);
        // Starts the whole recitation rather than a single name. The host gets index 0, a fixed
        // title, and a path built from a stored base location plus the file name.
        ivAudioPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The base comes from Global.getStoredStringValue under the key text in
                // R.string.KEY_NAAT_URL. The file name is appended with no separator, so the
                // stored value must already end with one: a base ending in "/audio/" yields
                // ".../audio/asma_ul_husna.mp3".
                String path = Global.getStoredStringValue(getActivity(),
                        getActivity().getString(R.string.KEY_NAAT_URL)) + "asma_ul_husna.mp3";
                // Arguments map by position to khwanID, title, path, naatNo and khwanName in
                // MyInterface, so "Arabic" goes in as both naatNo and khwanName, and naatList is
                // the one-item list from setDeclaration. The call goes through the field set in
                // onAttach, so the fragment must be attached to a MyInterface host when the button
                // is tapped.
                iItemClickedPositionAudioStart.onTriggerAsmaUlHusna(0,
                        "ASMA UL HUSNA",
                        path, "Arabic", "Arabic", naatList );
            }
        });

        // Declared final so the anonymous listener can capture it. It also serves as the anchor
        // view passed to the sharing window.
        final ImageView ivShare = (ImageView) view.findViewById(R.id.ivShare);
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares the fixed page description held in Constants. Nothing about the currently
                // selected name is included.
                Global.showSharingWindow(ivShare, getActivity(), Constants.SHARING_DESCRIPTION_ASMA_UL_HUSNA_PAGE);
            }
        });


    }

    /**
     * The support library's onAttach(Context) below calls this overload when the host is an
     * Activity, which is why the host is cast to MyInterface here.
     */
    @Override
    public void onAttach(Activity activity) {
        // The super call must stay, because the support Fragment checks that it was made.
        super.onAttach(activity);
        // If the host does not implement MyInterface, the cast throws ClassCastException. The
        // exception is caught and ignored, so iItemClickedPositionAudioStart keeps its previous
        // value, which is null on the first attach.
        try {
            iItemClickedPositionAudioStart = (MyInterface) activity;
        } catch (ClassCastException e) {

        }
    }

    /**
     * Only forwards to the superclass, and that call is what routes attachment into
     * onAttach(Activity) above.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }


    /**
     * Adds nothing to the superclass. Data and views are set up in onCreateView instead, so they
     * are rebuilt whenever the view is recreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_asma_ul_husna, container, false);
        // setDeclaration runs before setReferenceControls because the adapter and the tap callback
        // read husnaList. On a first creation with the order reversed, the adapter would receive a
        // null list.
        setDeclaration();
        setReferenceControls(view);
        // The returned view becomes the fragment's root. Its text views stay referenced by the
        // fields until the next onCreateView reassigns them.
        return view;
    }

    /**
     * Required by HijriDatePickerDialog.OnDateSetListener. The year, month and day are received
     * and dropped, so the callback changes nothing on screen.
     */
    @Override
    public void onDateSet(HijriDatePickerDialog view, int year, int monthOfYear, int dayOfMonth)
    {
    }


    /**
     * Contract the host activity implements to play audio. onAttach casts the host to it, and the
     * play button handler is its only caller in this fragment.
     */
    public interface MyInterface {
        /**
         * Parameters in order are khwanID, a title, the full path to play, naatNo, khwanName and
         * the playlist. The play handler passes 0, "ASMA UL HUSNA", the built path, "Arabic",
         * "Arabic" and the one-item naatList.
         */
        public void onTriggerAsmaUlHusna(int khwanID, String title, String path, String naatNo, String khwanName, List<PopularNaat> naatList);
    }
}
