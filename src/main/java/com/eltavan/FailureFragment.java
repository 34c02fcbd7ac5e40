/*
 * Shows an error screen whose message comes from the "errorText" argument. onCreate reads that
 * argument into a field, and onViewCreated later puts it into the inflated layout's text view.
 */
package com.eltavan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class FailureFragment extends Fragment {

    private String errorText;

    public FailureFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments bundle, errorText stays null and the text view is given null.
        if (getArguments() != null) {
            errorText = getArguments().getString("errorText");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_failure, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView errorTextView = view.findViewById(R.id.errorText);
        errorTextView.setText(errorText);
    }
}
