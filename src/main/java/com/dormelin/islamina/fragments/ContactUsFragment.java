/*
 * Shows the AboutUsFragment page with the contact layout.
 */
package com.dormelin.islamina.fragments;

import com.dormelin.islamina.R;

/**
 * Contact Us page (drawer row 7): a heading and a short text with the address to write to.
 */
public class ContactUsFragment extends AboutUsFragment {

    public ContactUsFragment() {
        // This runs after the parent's field initializer, so this value replaces the about layout.
        pageLayout = R.layout.activity_contact_us;
    }
}
