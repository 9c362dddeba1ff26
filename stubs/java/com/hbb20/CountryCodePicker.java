// Stand-in for the hbb20 CountryCodePicker view: shows the chosen country and its calling code
// (tap to choose another from libphonenumber's regions; the default is the device locale's
// country, else US), and checks the registered number field with libphonenumber. Reads no XML
// attributes.
package com.hbb20;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryCodePicker extends LinearLayout {
    private final PhoneNumberUtil util = PhoneNumberUtil.getInstance();
    public final TextView textView_selectedCountry;
    private String region;
    private EditText carrierNumber;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountryCodePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_VERTICAL);
        textView_selectedCountry = new TextView(context);
        textView_selectedCountry.setTextSize(16);
        addView(textView_selectedCountry);
        String country = Locale.getDefault().getCountry();
        setRegion(util.getSupportedRegions().contains(country) ? country : "US");
        setOnClickListener(v -> chooseCountry());
    }

    /**
     * The field is only stored here; the library also formats the number as it is typed and
     * reports validity changes to a listener, which this stub does not.
     */
    public void registerCarrierNumberEditText(EditText editText) {
        carrierNumber = editText;
    }

    /** True when the registered field holds a valid number of the chosen country. */
    public boolean isValidFullNumber() {
        Phonenumber.PhoneNumber number = parse();
        return number != null && number.getCountryCode() == util.getCountryCodeForRegion(region)
                && util.isValidNumber(number);
    }

    /** The number with its country code, e.g. "+84912345678". */
    public String getFullNumberWithPlus() {
        Phonenumber.PhoneNumber number = parse();
        if (number != null) return util.format(number, PhoneNumberUtil.PhoneNumberFormat.E164);
        String digits = carrierNumber == null ? "" : carrierNumber.getText().toString().replaceAll("[^0-9]", "");
        return "+" + util.getCountryCodeForRegion(region) + digits;
    }

    private Phonenumber.PhoneNumber parse() {
        if (carrierNumber == null) return null;
        try {
            return util.parse(carrierNumber.getText().toString(), region);
        } catch (NumberParseException e) {
            return null;
        }
    }

    private void setRegion(String region) {
        this.region = region;
        textView_selectedCountry.setText(label(region));
    }

    private String label(String region) {
        return new Locale("", region).getDisplayCountry() + " (" + region + ") +" + util.getCountryCodeForRegion(region);
    }

    /**
     * A plain list dialog with no search field or flags, unlike the library's own picker dialog,
     * which offers both.
     */
    private void chooseCountry() {
        List<String> regions = new ArrayList<>(util.getSupportedRegions());
        regions.sort((a, b) -> new Locale("", a).getDisplayCountry().compareTo(new Locale("", b).getDisplayCountry()));
        String[] labels = new String[regions.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = label(regions.get(i));
        new AlertDialog.Builder(getContext())
                .setItems(labels, (dialog, which) -> setRegion(regions.get(which)))
                .show();
    }
}
