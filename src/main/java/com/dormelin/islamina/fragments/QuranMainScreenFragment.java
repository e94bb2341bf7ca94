/*
 * Builds the Quran entry screen. It loads saved bookmarks, puts fonts and two-line HTML labels on
 * the tiles, and wires each tile so that it stores reading preferences through Global and then
 * swaps in a reading fragment. Some translation tiles store a fixed translation position directly.
 * Others open a single-choice translator dialog, and the chosen row index is added to a
 * per-language base position before the same navigation runs. All setup runs once, from
 * onCreateView through setReferenceControls, and the two dialogs are kept in fields so onDetach
 * can cancel them. Every route into a reading screen sets MainActivity.TAG to the KEY_BACK_ALLOW
 * string before calling Global.moveFromOneFragmentToAnother.
 */
package com.dormelin.islamina.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.models.QuranBookmarked;
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;

import java.util.ArrayList;
import java.util.List;

public class QuranMainScreenFragment extends Fragment{
    Activity activity;
    ProgressDialog progressDialog;
    DataBaseHelper dataBaseHelper;
    /**
     * Holds the most recently built translator dialog. Its own item listener reads this field to
     * dismiss it, and onDetach cancels it. Each language tile tap replaces it with a new dialog.
     */
    AlertDialog translatorDialog;
    /**
     * Holds the most recently built help dialog. It is replaced on every info tap, so only the
     * latest one is reachable from the close buttons and from onDetach.
     */
    Dialog helpDialog;
    TextView englishHeadingView;
    /**
     * Snapshot of bookmarks, filled once during view setup. The resume button reads this list
     * without querying again, so bookmarks saved later are only seen after the view is created
     * again.
     */
    List<QuranBookmarked> bookmarks;
    /**
     * The default of true is overwritten from the stored preference in setReferenceControls before
     * any listener can read it. This one flag picks both the bookmark query and the resume
     * destination, which keeps the two matched.
     */
    boolean resumeQuranEnabled = true;

    /**
     * Must run after inflation, because every lookup goes through the passed root view. If an id
     * is missing, findViewById returns null and the cast call throws. onCreateView swallows that,
     * so every tile wired after that point is left without a listener.
     */
    private void setReferenceControls(View view) {

        activity = getActivity();
        dataBaseHelper =  new DataBaseHelper(getActivity());
        progressDialog = Global.getProgessDialog(getActivity(), getString(R.string.loading));

        bookmarks = new ArrayList<>();
        // The stored flag is read once here and decides which argument is passed to
        // getAllQuranBookmarked below.
        resumeQuranEnabled = Global.getStoredBooleanValue(getActivity(), getString(R.string.KEY_RESUME_QURAN));

        // The flag sends 185 to the query when it is true and 186 when it is false. The resume
        // button later uses the same flag to choose between the Surah and Para bookmark fragments,
        // so the list and its viewer always come from the same branch.
        if(resumeQuranEnabled){
            bookmarks.addAll(dataBaseHelper.getAllQuranBookmarked(185));
            }else{
            bookmarks.addAll(dataBaseHelper.getAllQuranBookmarked(186));
           }

        englishHeadingView = (TextView) view.findViewById(R.id.tvEnglish);

        // Three asset fonts are loaded fresh on each view creation. font2 is used for most
        // headings and labels, font1 only for tvHeading2, and font for the remaining headings.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        Typeface font1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/d2.otf");
        Typeface font2 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans_bold.ttf");

        ((TextView)view.findViewById(R.id.tvHeading1)).setTypeface(font2);
        ((TextView)view.findViewById(R.id.tvHeading2)).setTypeface(font1);
        ((TextView)view.findViewById(R.id.tvHeading3)).setTypeface(font);

        ((TextView)view.findViewById(R.id.tvHeadingIndoPak)).setTypeface(font);
        ((TextView)view.findViewById(R.id.tvHeadingUsmani)).setTypeface(font);

        ((TextView)view.findViewById(R.id.tvHeadingFontSelection)).setTypeface(font2);
        ((TextView)view.findViewById(R.id.tvHeadingAudio)).setTypeface(font2);
        ((TextView)view.findViewById(R.id.tvHeadingTranslation)).setTypeface(font2);

        ((TextView)view.findViewById(R.id.tvArabic)).setTypeface(font2);
        ((TextView)view.findViewById(R.id.tvUrdu)).setTypeface(font2);
        ((TextView)view.findViewById(R.id.tvEnglish)).setTypeface(font2);

        ((TextView)view.findViewById(R.id.tvEnglishTranslation)).setTypeface(font2);
        ((TextView)view.findViewById(R.id.tvUrduTranslation)).setTypeface(font2);
        ((TextView)view.findViewById(R.id.tvGermanTranslation)).setTypeface(font2);
        ((TextView)view.findViewById(R.id.tvPersianTranslation)).setTypeface(font2);
        ((TextView)view.findViewById(R.id.tvRussianTranslation)).setTypeface(font2);
        ((TextView)view.findViewById(R.id.tvSpanishTranslation)).setTypeface(font2);
        ((TextView)view.findViewById(R.id.tvPortugueseTranslation)).setTypeface(font2);
        ((TextView)view.findViewById(R.id.tvItalyTranslation)).setTypeface(font2);

        // Html.fromHtml(String, int) exists only from API 24. Older devices take the
        // single-argument form. Both branches set the same views from the same strings, so a new
        // label has to be added to both.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){

            ((TextView)view.findViewById(R.id.tvHeadingIndoPak)).setText(Html.fromHtml(convertHTMLTwoWordFormatWhite("QURAN &#160; القرآن \n INDO-PAK"), Html.FROM_HTML_MODE_LEGACY));
            ((TextView)view.findViewById(R.id.tvHeadingUsmani)).setText(Html.fromHtml(convertHTMLTwoWordFormatWhite("QURAN &#160; القرآن \n ARABIC / USMANI"),Html.FROM_HTML_MODE_LEGACY));

            ((TextView)view.findViewById(R.id.tvEnglishTranslation)).setText(Html.fromHtml(convertHTMLTwoWordFormat(getActivity().getString(R.string.english_n_4_translations)), Html.FROM_HTML_MODE_LEGACY));
            ((TextView)view.findViewById(R.id.tvUrduTranslation)).setText(Html.fromHtml(convertHTMLTwoWordFormat(getActivity().getString(R.string.urdu_n_3_translations)),Html.FROM_HTML_MODE_LEGACY));
            ((TextView)view.findViewById(R.id.tvGermanTranslation)).setText(Html.fromHtml(convertHTMLTwoWordFormat(getActivity().getString(R.string.german_n_3_translations)), Html.FROM_HTML_MODE_LEGACY));
            ((TextView)view.findViewById(R.id.tvPersianTranslation)).setText(Html.fromHtml(convertHTMLTwoWordFormat(getActivity().getString(R.string.persian_n_3_translations)), Html.FROM_HTML_MODE_LEGACY));
            ((TextView)view.findViewById(R.id.tvRussianTranslation)).setText(Html.fromHtml(convertHTMLTwoWordFormat(getActivity().getString(R.string.russian_n_3_translations)), Html.FROM_HTML_MODE_LEGACY));
            ((TextView)view.findViewById(R.id.tvSpanishTranslation)).setText(Html.fromHtml(convertHTMLTwoWordFormat(getActivity().getString(R.string.spanish_n_2_translations)),Html.FROM_HTML_MODE_LEGACY));
            ((TextView)view.findViewById(R.id.tvPortugueseTranslation)).setText(Html.fromHtml(convertHTMLTwoWordFormat(getActivity().getString(R.string.portuguese_n_1_translations)),Html.FROM_HTML_MODE_LEGACY));
            ((TextView)view.findViewById(R.id.tvItalyTranslation)).setText(Html.fromHtml(convertHTMLTwoWordFormat(getActivity().getString(R.string.italy_n_1_translations)),Html.FROM_HTML_MODE_LEGACY));

        }else{
            ((TextView)view.findViewById(R.id.tvHeadingIndoPak)).setText(Html.fromHtml(convertHTMLTwoWordFormatWhite("QURAN &#160; القرآن \n INDO-PAK")));
            ((TextView)view.findViewById(R.id.tvHeadingUsmani)).setText(Html.fromHtml(convertHTMLTwoWordFormatWhite("QURAN &#160; القرآن \n ARABIC / USMANI")));

            ((TextView)view.findViewById(R.id.tvEnglishTranslation)).setText(Html.fromHtml(convertHTMLTwoWordFormat(getActivity().getString(R.string.english_n_4_translations))));
            ((TextView)view.findViewById(R.id.tvUrduTranslation)).setText(Html.fromHtml(convertHTMLTwoWordFormat(getActivity().getString(R.string.urdu_n_3_translations))));
            ((TextView)view.findViewById(R.id.tvGermanTranslation)).setText(Html.fromHtml(convertHTMLTwoWordFormat(getActivity().getString(R.string.german_n_3_translations))));
            ((TextView)view.findViewById(R.id.tvPersianTranslation)).setText(Html.fromHtml(convertHTMLTwoWordFormat(getActivity().getString(R.string.persian_n_3_translations))));
            ((TextView)view.findViewById(R.id.tvRussianTranslation)).setText(Html.fromHtml(convertHTMLTwoWordFormat(getActivity().getString(R.string.russian_n_3_translations))));
            ((TextView)view.findViewById(R.id.tvSpanishTranslation)).setText(Html.fromHtml(convertHTMLTwoWordFormat(getActivity().getString(R.string.spanish_n_2_translations))));
            ((TextView)view.findViewById(R.id.tvPortugueseTranslation)).setText(Html.fromHtml(convertHTMLTwoWordFormat(getActivity().getString(R.string.portuguese_n_1_translations))));
            ((TextView)view.findViewById(R.id.tvItalyTranslation)).setText(Html.fromHtml(convertHTMLTwoWordFormat(getActivity().getString(R.string.italy_n_1_translations))));
        }


        // Declared final so the anonymous listener can pass this view to showSharingWindow as its
        // anchor.
        final ImageView shareImage = (ImageView) view.findViewById(R.id.ivShare);
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Global.showSharingWindow(shareImage, getActivity(), Constants.SHARING_DESCRIPTION_MAIN_PAGE);
            }
        });

        // Opens the help dialog on every tap. The KEY_DNT_SHOW preference that the dialog can
        // store is not consulted here.
        final ImageView infoImage = (ImageView) view.findViewById(R.id.ivInfo);
        infoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogQuranHelp(getActivity());
            }
        });


        // Indo-Pak text tile: it clears both isTranslate and isArabic before the fragment is
        // created, so both values are already in storage when the move starts.
        LinearLayout llQuranIndoPak = (LinearLayout) view.findViewById(R.id.llQuranIndoPak);
        llQuranIndoPak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate), false);
                Global.storeBooleanValue(getActivity(), getActivity().getResources().getString(R.string.isArabic), false);

                // Any exception during the move, for example getString on a detached fragment,
                // ends the handler silently. The flags stored above stay written.
                try{
                    MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                    Fragment fragment = new QuranFragment();
                    Bundle bundle = new Bundle();
                    Global.moveFromOneFragmentToAnother(getActivity(), fragment, bundle);
                }catch (Exception e){

                }
            }
        });

        // Usmani tile: the same path as Indo-Pak, except that isArabic is stored as true.
        LinearLayout llUsmani = (LinearLayout) view.findViewById(R.id.llUsmani);
        llUsmani.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate), false);
                Global.storeBooleanValue(getActivity(), getActivity().getResources().getString(R.string.isArabic), true);

                try{
                    MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                    Fragment fragment = new QuranFragment();
                    Bundle bundle = new Bundle();
                    Global.moveFromOneFragmentToAnother(getActivity(), fragment, bundle);
                }catch (Exception e){

                }
            }
        });

        // The three audio tiles run identical code. Each clears isTranslate but leaves isArabic at
        // whatever value a text tile last stored.
        LinearLayout llAudioArabic = (LinearLayout) view.findViewById(R.id.llAudioArabic);
        llAudioArabic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate), false);

                try{
                    MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                    Fragment fragment = new QuranFragment();
                    Bundle bundle = new Bundle();
                    Global.moveFromOneFragmentToAnother(getActivity(), fragment, bundle);
                }catch (Exception e){

                }
            }
        });

        LinearLayout llAudioUrdu = (LinearLayout) view.findViewById(R.id.llAudioUrdu);
        llAudioUrdu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate), false);

                try{
                    MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                    Fragment fragment = new QuranFragment();
                    Bundle bundle = new Bundle();
                    Global.moveFromOneFragmentToAnother(getActivity(), fragment, bundle);
                }catch (Exception e){

                }
            }
        });

        LinearLayout llAudioEnglish = (LinearLayout) view.findViewById(R.id.llAudioEnglish);
        llAudioEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate), false);

                try{
                    MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                    Fragment fragment = new QuranFragment();
                    Bundle bundle = new Bundle();
                    Global.moveFromOneFragmentToAnother(getActivity(), fragment, bundle);
                }catch (Exception e){

                }
            }
        });

        // Translation tiles store isTranslate true immediately, before a translator is picked. If
        // the dialog is closed without a choice, that flag stays true and no position is stored.
        LinearLayout llTranslationEnglish = (LinearLayout) view.findViewById(R.id.llTranslationEnglish);
        llTranslationEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate), true);

                // Order matters here, because the row index is added to the base. English uses
                // base 0, so these four names map to positions 0 through 3.
                CharSequence items[] = new CharSequence[] {"Abdullah Yusuf Ali", "Mohammad Habib Shakir", "Marmaduke William Pickthall", "Arthur John Arberry"};
                showDialogSelectAuthorOfQuranTranslation(items, 0);
            }
        });

        LinearLayout llTranslationUrdu = (LinearLayout) view.findViewById(R.id.llTranslationUrdu);
        llTranslationUrdu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate), true);

                CharSequence items[] = new CharSequence[] {"مولانا فتح محمد جالندھری", "مولانا شاہ امام احمد رضا خان", "مولانا ڈاکٹر طاہرالقادری"};
                // The Urdu base of 4 follows the four English entries. Choosing the third name
                // stores 4 + 2 = 6.
                showDialogSelectAuthorOfQuranTranslation(items, 4);
            }
        });

        LinearLayout llTranslationGerman = (LinearLayout) view.findViewById(R.id.llTranslationGerman);
        llTranslationGerman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate), true);

                CharSequence items[] = new CharSequence[] { "Muhammad Ahmad Ibn Rassoul", "Bubenheim und Elyas", "Amir Zaidan"};
                // The German base of 7 follows Urdu's 4 to 6, giving positions 7 to 9.
                showDialogSelectAuthorOfQuranTranslation(items, 7);
            }
        });

        LinearLayout llTranslationPersian = (LinearLayout) view.findViewById(R.id.llTranslationPersian);
        llTranslationPersian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate), true);

                CharSequence items[] = new CharSequence[] { "آیت الله ناصر مکارم شیرازی", "استاد حسین انصاریان", "مهدی الهی قمشه ای"};
                // The Persian base of 10 gives positions 10 to 12.
                showDialogSelectAuthorOfQuranTranslation(items, 10);
            }
        });

        LinearLayout llTranslationRussian = (LinearLayout) view.findViewById(R.id.llTranslationRussian);
        llTranslationRussian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate), true);

                CharSequence items[] = new CharSequence[] { "Эльмир Кулиев", "М.-Н.О. Османов", "Валерия Порохова"};
                // The Russian base of 13 gives positions 13 to 15.
                showDialogSelectAuthorOfQuranTranslation(items, 13);
            }
        });

        LinearLayout llTranslationSpanish = (LinearLayout) view.findViewById(R.id.llTranslationSpanish);
        llTranslationSpanish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate), true);

                CharSequence items[] = new CharSequence[] { "Julio Cortes", "Prof. Yaşar Nuri Öztürk Meali"};
                // Spanish lists only two names, so the dialog can store 16 or 17.
                showDialogSelectAuthorOfQuranTranslation(items, 16);
            }
        });

        LinearLayout llTranslationPortuguese = (LinearLayout) view.findViewById(R.id.llTranslationPortuguese);
        llTranslationPortuguese.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate), true);
                // Portuguese has a single translation, so no dialog opens. Position 18, which
                // follows Spanish's 17, is stored directly and the reader opens at once.
                Global.storeIntegerValue(getActivity(), getActivity().getString(R.string.isTranslatePosition), 18);

                try{
                    MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                    Fragment fragment = new QuranFragment();
                    Bundle bundle = new Bundle();
                    Global.moveFromOneFragmentToAnother(getActivity(), fragment, bundle);
                }catch (Exception e){

                }
            }
        });

        LinearLayout llTranslationItalian = (LinearLayout) view.findViewById(R.id.llTranslationItalian);
        llTranslationItalian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate), true);
                // Italian likewise stores 19 directly, the next position after Portuguese.
                Global.storeIntegerValue(getActivity(), getActivity().getString(R.string.isTranslatePosition), 19);

                try{
                    MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                    Fragment fragment = new QuranFragment();
                    Bundle bundle = new Bundle();
                    Global.moveFromOneFragmentToAnother(getActivity(), fragment, bundle);
                }catch (Exception e){

                }
            }
        });

        Button resumeLastQuranBtn = (Button) view.findViewById(R.id.btnResumeLastQuranRead);
        resumeLastQuranBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getString throws IllegalStateException when the fragment is not attached, so the
                // handler returns before touching resources.
                if(getActivity()==null || !isAdded())
                    return;

                // With an empty snapshot the handler only shows a toast and stays on this screen.
                if(bookmarks!=null && bookmarks.size()>0){
                    MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                    Bundle bundle = new Bundle();
                    // The only bundle entry on this path. It travels with the chosen fragment into
                    // moveFromOneFragmentToAnother.
                    bundle.putBoolean("bookmark", true);
                    Fragment fragment;
                    // The same flag that chose the bookmark query picks the destination, so Surah
                    // bookmarks open in the Surah viewer and the other query's results open in the
                    // Para viewer.
                    if(resumeQuranEnabled){
                        fragment = new SurahDetailsBookmarksFragment();
                    }else{
                        fragment = new ParaDetailsBookmarksFragment();
                    }
                    Global.moveFromOneFragmentToAnother(getActivity(), fragment, bundle);
                }else{
                    Toast.makeText(getActivity(), getActivity().getString(R.string.last_position_is_not_available), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds a new dialog on each call and overwrites helpDialog. The dialog is created on the
     * passed activity, while the fonts come from getActivity(), so both must be non-null.
     */
    private void showDialogQuranHelp(Activity mActivtiy) {

        helpDialog = new Dialog(mActivtiy, R.style.Theme_Dialog);
        helpDialog.setContentView(R.layout.dialog_quran_help);

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        Typeface font2 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans_bold.ttf");

        TextView tvTitle = ((TextView)helpDialog.findViewById(R.id.tvTitle));
        tvTitle.setTypeface(font2);

        ((TextView)helpDialog.findViewById(R.id.tvHeading1)).setTypeface(font2);
        ((TextView)helpDialog.findViewById(R.id.tvHeading2)).setTypeface(font2);
        ((TextView)helpDialog.findViewById(R.id.tvHeading3)).setTypeface(font2);
        ((TextView)helpDialog.findViewById(R.id.tvHeading4)).setTypeface(font2);

        ((TextView)helpDialog.findViewById(R.id.tvContent1)).setTypeface(font);
        ((TextView)helpDialog.findViewById(R.id.tvContent2)).setTypeface(font);
        ((TextView)helpDialog.findViewById(R.id.tvContent3)).setTypeface(font);
        ((TextView)helpDialog.findViewById(R.id.tvContent4)).setTypeface(font);

        // The small close control only dismisses the dialog and never writes the preference.
        TextView tvClose = (TextView) helpDialog.findViewById(R.id.tvClose);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helpDialog.dismiss();
            }
        });

        final AppCompatCheckBox cbDntShow = (AppCompatCheckBox) helpDialog.findViewById(R.id.cbDntShow);
        Button btnClose = (Button) helpDialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A nested if without braces: the attachment check runs only when the box is
                // ticked. A ticked box stores true, and an unticked box writes nothing, so an
                // earlier true is never reset from here.
                if(cbDntShow.isChecked())
                    if(getActivity()!=null && isAdded()){
                        Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.KEY_DNT_SHOW), true);
                    }

                // Dismissal happens whether or not the preference was stored.
                if(helpDialog!=null)
                    helpDialog.dismiss();

            }
        });

        if(helpDialog!=null)
            helpDialog.show();
    }

    /**
     * position is the language's base index, and the tapped row index is added to it to form the
     * stored translation position.
     */
    private void showDialogSelectAuthorOfQuranTranslation(CharSequence[] items, final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Please select your translator");

        // -1 preselects no row. A tap both selects and acts at once, because the dialog has no
        // confirm button.
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Cases 0 to 3 cover the longest list, English with four names. Each case stores
                // position plus the case number and then navigates. An index above 3 would only
                // reach the dismiss below.
                switch (item)
                {
                    case 0:
                        try{
                            Global.storeIntegerValue(getActivity(), getActivity().getString(R.string.isTranslatePosition), position);
                            MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                            Fragment fragment = new QuranFragment();
                            Bundle bundle = new Bundle();
                            Global.moveFromOneFragmentToAnother(getActivity(), fragment, bundle);
                        }catch (Exception e){

                        }
                        break;

                    case 1:
                        try{
                            Global.storeIntegerValue(getActivity(), getActivity().getString(R.string.isTranslatePosition), position+1);
                            MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                            Fragment fragment = new QuranFragment();
                            Bundle bundle = new Bundle();
                            Global.moveFromOneFragmentToAnother(getActivity(), fragment, bundle);
                        }catch (Exception e){

                        }
                        break;

                    case 2:
                        try{
                            Global.storeIntegerValue(getActivity(), getActivity().getString(R.string.isTranslatePosition), position+2);
                            MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                            Fragment fragment = new QuranFragment();
                            Bundle bundle = new Bundle();
                            Global.moveFromOneFragmentToAnother(getActivity(), fragment, bundle);
                        }catch (Exception e){

                        }
                        break;

                    case 3:
                        try{
                            Global.storeIntegerValue(getActivity(), getActivity().getString(R.string.isTranslatePosition), position+3);
                            MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                            Fragment fragment = new QuranFragment();
                            Bundle bundle = new Bundle();
                            Global.moveFromOneFragmentToAnother(getActivity(), fragment, bundle);
                        }catch (Exception e){

                        }
                        break;
                }

                // Runs after the navigation attempt, including when that attempt threw, so the
                // dialog closes either way.
                if(translatorDialog!=null)
                    translatorDialog.dismiss();

            }
        });

        // The field is set before the dialog shows, so the item listener, which runs later on a
        // tap, finds it non-null.
        translatorDialog = builder.create();
        translatorDialog.show();
    }

    /**
     * Splits on every "\n" but uses only pieces 0 and 1, so any further pieces are dropped. Input
     * without "\n" throws ArrayIndexOutOfBoundsException at array[1]. In setup, onCreateView
     * swallows that and skips the rest of setup. For example, "A\nB" becomes a big #2c1702 " A",
     * then a br tag, then a small #bdbdbd "B".
     */
    private String convertHTMLTwoWordFormat(String convertText) {
        String array[] = convertText.split("\n");
        String a = "<big><font color=\"#2c1702\"> "+array[0]+"</font></big>";
        String b = "<small><font color=\"#bdbdbd\">" +array[1]+"</font></small>";
        return a+"<br/>"+b;
    }

    /**
     * Same split and the same failure on input without "\n", with a white first line for the dark
     * heading tiles. "QURAN &#160; القرآن \n INDO-PAK" yields a first line that ends in a space
     * and a second line " INDO-PAK". The &#160; entity becomes a non-breaking space when
     * Html.fromHtml parses it.
     */
    private String convertHTMLTwoWordFormatWhite(String convertText) {
        String array[] = convertText.split("\n");
        String a = "<big><font color=\"#ffffff\"> "+array[0]+"</font></big>";
        String b = "<small><font color=\"#bdbdbd\">" +array[1]+"</font></small>";
        return a+"<br/>"+b;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them, for
     * example after a configuration change.
     */
    public QuranMainScreenFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.activity_quran_main_screen, container, false);

        // Any exception from setup is swallowed, and the partly wired view is still returned.
        // Controls after the failing step keep their layout defaults and have no listeners.
        try{
            setReferenceControls(rootView);
        }catch (Exception e){

        }

        return rootView;
    }

    @Override
    public void onDetach() {
        // Cancels both dialogs so they do not remain on screen after the fragment leaves its
        // activity. Any exception from cancelling is ignored, so super.onDetach always runs.
        try{
            if(translatorDialog!=null)
                translatorDialog.cancel();

            if(helpDialog!=null)
                helpDialog.cancel();
        }catch (Exception e){

        }
        super.onDetach();
    }
}
