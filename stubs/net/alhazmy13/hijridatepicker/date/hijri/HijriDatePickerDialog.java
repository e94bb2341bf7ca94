// Stand-in for net.alhazmy13.hijridatepicker.date.hijri.HijriDatePickerDialog (a Hijri date picker
// library not served here). The app only implements its listener and never shows the picker, so
// only the listener type is here.
package net.alhazmy13.hijridatepicker.date.hijri;

public class HijriDatePickerDialog {

    public interface OnDateSetListener {
        void onDateSet(HijriDatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }
}
