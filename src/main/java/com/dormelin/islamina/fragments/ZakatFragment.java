/*
 * Adds the amounts typed into nine input fields and shows both the total and 2.5 percent of it,
 * refreshing them after every edit. onCreateView inflates the layout, then calls setDeclaration
 * and setReferenceControls. setReferenceControls shows an ad, applies the fonts, looks up the
 * labels, inputs and result views, and attaches a watcher to each input that calls totalAssets.
 * totalAssets re-reads all nine fields each time instead of tracking single changes. Because of
 * this, the result depends only on what the fields hold now, not on the order in which they were
 * edited.
 */
package com.dormelin.islamina.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dormelin.islamina.R;
import com.dormelin.islamina.utils.Global;

public class ZakatFragment extends Fragment {
    /**
     * These nine inputs are all summed with equal weight by totalAssets; there is no separate
     * handling per asset kind.
     */
    EditText cashHandInput, cashBankInput, goldInput, silverInput, otherInput, investmentInput,
            stockInput, rentalIncomeInput, propertyInvestmentInput;
    /**
     * Result views, rewritten in full on every recalculation.
     */
    TextView totalAssetsView, zakatView;

    private void setDeclaration() {
    }

    /**
     * Assigns every field that totalAssets reads, so it must run before any input can change. The
     * label lookups only set fonts and are not kept.
     */
    private void setReferenceControls(View view) {
        Global.showAds(getActivity(), "zakat");

        Typeface mainFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        Typeface mainBoldFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans_bold.ttf");

        TextView cashLabel = (TextView) view.findViewById(R.id.tvCash);
        cashLabel.setTypeface(mainBoldFont);

        TextView cashHandLabel = (TextView) view.findViewById(R.id.tvCashHand);
        cashHandLabel.setTypeface(mainFont);

        TextView cashBankLabel = (TextView) view.findViewById(R.id.tvCashBank);
        cashBankLabel.setTypeface(mainFont);

        TextView jewelryLabel = (TextView) view.findViewById(R.id.tvJewelry);
        jewelryLabel.setTypeface(mainBoldFont);

        TextView goldLabel = (TextView) view.findViewById(R.id.tvGold);
        goldLabel.setTypeface(mainFont);

        TextView silverLabel = (TextView) view.findViewById(R.id.tvSilver);
        silverLabel.setTypeface(mainFont);

        TextView otherLabel = (TextView) view.findViewById(R.id.tvOther);
        otherLabel.setTypeface(mainFont);

        TextView tradeLabel = (TextView) view.findViewById(R.id.tvTrade);
        tradeLabel.setTypeface(mainBoldFont);

        TextView investmentsLabel = (TextView) view.findViewById(R.id.tvInvestments);
        investmentsLabel.setTypeface(mainFont);

        TextView stocksLabel = (TextView) view.findViewById(R.id.tvStock);
        stocksLabel.setTypeface(mainFont);

        TextView propertiesLabel = (TextView) view.findViewById(R.id.tvProperties);
        propertiesLabel.setTypeface(mainBoldFont);

        TextView rentalIncomeLabel = (TextView) view.findViewById(R.id.tvRentalIncome);
        rentalIncomeLabel.setTypeface(mainFont);

        TextView propertyInvestmentLabel = (TextView) view.findViewById(R.id.tvPropertyInvestment);
        propertyInvestmentLabel.setTypeface(mainFont);

        totalAssetsView = (TextView) view.findViewById(R.id.tvAssets);
        totalAssetsView.setTypeface(mainBoldFont);

        zakatView = (TextView) view.findViewById(R.id.tvZakat);
        zakatView.setTypeface(mainBoldFont);

        // All nine inputs are looked up before the first watcher is attached, because any watcher
        // calls totalAssets, and that method reads every input.
        cashHandInput = (EditText) view.findViewById(R.id.etCashHand);
        cashBankInput = (EditText) view.findViewById(R.id.etCashBank);
        goldInput = (EditText) view.findViewById(R.id.etGold);
        silverInput = (EditText) view.findViewById(R.id.etSilver);
        otherInput = (EditText) view.findViewById(R.id.etOther);
        investmentInput = (EditText) view.findViewById(R.id.etInvestment);
        stockInput = (EditText) view.findViewById(R.id.etStock);
        rentalIncomeInput = (EditText) view.findViewById(R.id.etRentalIncome);
        propertyInvestmentInput = (EditText) view.findViewById(R.id.etPropertyInvestment);

        // onTextChanged runs after the edit has been applied to the text, so totalAssets already
        // sees the new value. The other two callbacks are left empty because one recalculation per
        // edit is enough.
        cashHandInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                totalAssets();
            }
        });

        cashBankInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                totalAssets();
            }
        });

        goldInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                totalAssets();
            }
        });

        silverInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                totalAssets();
            }
        });

        otherInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                totalAssets();
            }
        });

        investmentInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                totalAssets();
            }
        });

        stockInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                totalAssets();
            }
        });

        rentalIncomeInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                totalAssets();
            }
        });

        propertyInvestmentInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                totalAssets();
            }
        });
    }

    /**
     * Recomputes both results from scratch. Each field is read as text, an empty field is turned
     * into "0", and the text is parsed as an int. The nine values are then summed and written into
     * the two result views.
     */
    private void totalAssets() {
        String cashHandTxt = cashHandInput.getText().toString();
        String cashBankTxt = cashBankInput.getText().toString();
        String goldTxt = goldInput.getText().toString();
        String silverTxt = silverInput.getText().toString();
        String otherTxt = otherInput.getText().toString();
        String investmentTxt = investmentInput.getText().toString();
        String stockTxt = stockInput.getText().toString();
        String rentalIncomeTxt = rentalIncomeInput.getText().toString();
        String propertyInvestmentTxt = propertyInvestmentInput.getText().toString();

        // An empty field, as when the user clears it, counts as zero, so a blank form shows a
        // total of 0.
        cashHandTxt = cashHandTxt.isEmpty() ? "0" : cashHandTxt;
        cashBankTxt = cashBankTxt.isEmpty() ? "0" : cashBankTxt;
        goldTxt = goldTxt.isEmpty() ? "0" : goldTxt;
        silverTxt = silverTxt.isEmpty() ? "0" : silverTxt;
        otherTxt = otherTxt.isEmpty() ? "0" : otherTxt;
        investmentTxt = investmentTxt.isEmpty() ? "0" : investmentTxt;
        stockTxt = stockTxt.isEmpty() ? "0" : stockTxt;
        rentalIncomeTxt = rentalIncomeTxt.isEmpty() ? "0" : rentalIncomeTxt;
        propertyInvestmentTxt = propertyInvestmentTxt.isEmpty() ? "0" : propertyInvestmentTxt;

        // Integer.parseInt accepts only an optional sign followed by digits that fit in an int.
        // Any other text makes it throw NumberFormatException, so each field must hold a whole
        // number in that range.
        int cashHandIncome = Integer.parseInt(cashHandTxt);
        int cashBankIncome = Integer.parseInt(cashBankTxt);
        int goldIncome = Integer.parseInt(goldTxt);
        int silverIncome = Integer.parseInt(silverTxt);
        int otherIncome = Integer.parseInt(otherTxt);
        int investmentIncome = Integer.parseInt(investmentTxt);
        int stockIncome = Integer.parseInt(stockTxt);
        int rentalIncome = Integer.parseInt(rentalIncomeTxt);
        int propertyInvestmentIncome = Integer.parseInt(propertyInvestmentTxt);

        // The sum is taken as a long, since three full 9-digit fields already pass the int range.
        long total = (long) cashHandIncome + cashBankIncome + goldIncome + silverIncome + otherIncome + investmentIncome + stockIncome + rentalIncome + propertyInvestmentIncome;
        // The label and the number are separated by a newline, so the number shows on its own line
        // under the label.
        totalAssetsView.setText("TOTAL ASSETS \n" + total);
        // Multiplying a long by 2.5f gives a float, so the amount is shown in float form. For a
        // total of 1000, 1000 × 2.5 / 100 gives 25.0, and the view shows "25.0".
        zakatView.setText("ZAKAT AMOUNT \n" + ((total * 2.5f) / 100));
    }

    public ZakatFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zakat, container, false);

        // setReferenceControls runs on the newly inflated view before that view is returned, so
        // its widgets are ready for the watchers.
        setDeclaration();
        setReferenceControls(view);

        return view;
    }
}
