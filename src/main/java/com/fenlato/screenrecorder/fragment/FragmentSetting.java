/*
 * Runs a settings screen. onCreate inflates the preference hierarchy and looks up a record-audio
 * switch, seven list preferences, a push switch and a battery-optimization entry. It wires their
 * listeners and seeds each list's summary from the default SharedPreferences. onPreferenceChange
 * is the shared listener of the seven lists: it shows the chosen entry's label as the summary and
 * stores the value, then, for most keys, notifies AppHolder's current instance and sends a local
 * ACTION_REFRESH_UI_FROM_SETTING broadcast. One value of one list is intercepted with a dialog and
 * rejected. onResume hides the battery entry once the app is exempt from battery optimizations.
 */
package com.fenlato.screenrecorder.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;
import androidx.preference.SwitchPreferenceCompat;

import com.fenlato.screenrecorder.MyApp;


import util.UiUtils;

import app.ui.listener.MultiActionListener;

import app.screen.MinePreferenceListener;
import app.screen.SettingsDialogClickListener;
import app.screen.SettingsActionListener;

import com.fenlato.screenrecorder.app.AppHolder;

public class FragmentSetting extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {

    public static final int $stable = 0;
    /**
     * Kept as a field so onResume can update its visibility.
     */
    public Preference batteryOptimizationPreference;
    public SwitchPreference recordAudioSwitch;
    /**
     * The seven list fields are assigned in onCreate from string-resource keys, and each stays
     * null if its key is absent from the hierarchy.
     */
    public ListPreference listPreferenceA;
    public ListPreference listPreferenceB;
    public ListPreference listPreferenceC;
    public ListPreference listPreferenceD;
    public ListPreference listPreferenceG;
    public ListPreference listPreferenceF;
    public ListPreference listPreferenceE;

    public FragmentSetting() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, which creates the preference manager that
        // addPreferencesFromResource needs.
        addPreferencesFromResource(2132082690);

        recordAudioSwitch = findPreference(getString(2131886194));
        if (recordAudioSwitch != null) {
            // Clicks on this switch go to MultiActionListener, built with 2 and this fragment,
            // rather than to onPreferenceChange.
            recordAudioSwitch.setOnPreferenceClickListener(new MultiActionListener(2, this));
        }

        listPreferenceB = findPreference(getString(2131886192));
        if (listPreferenceB != null) {
            // All seven lists share this fragment as their change listener, so onPreferenceChange
            // tells them apart by key.
            listPreferenceB.setOnPreferenceChangeListener(this);
        }

        listPreferenceC = findPreference(getString(2131886197));
        if (listPreferenceC != null) {
            listPreferenceC.setOnPreferenceChangeListener(this);
        }

        listPreferenceA = findPreference(getString(2131886199));
        if (listPreferenceA != null) {
            listPreferenceA.setOnPreferenceChangeListener(this);
        }

        listPreferenceD = findPreference(getString(2131886198));
        if (listPreferenceD != null) {
            listPreferenceD.setOnPreferenceChangeListener(this);
        }

        listPreferenceE = findPreference(getString(2131886196));
        if (listPreferenceE != null) {
            listPreferenceE.setOnPreferenceChangeListener(this);
        }

        listPreferenceG = findPreference(getString(2131886193));
        if (listPreferenceG != null) {
            listPreferenceG.setOnPreferenceChangeListener(this);
        }

        listPreferenceF = findPreference(getString(2131886195));
        if (listPreferenceF != null) {
            listPreferenceF.setOnPreferenceChangeListener(this);
        }

        SwitchPreferenceCompat directedPushSwitch = findPreference("directed_push_toggle");

        // Seeded from AppHolder's own preferences with true as the default, not from the default
        // store read below; its changes go to SettingsActionListener(4), not to
        // onPreferenceChange.
        directedPushSwitch.setChecked(
                AppHolder.getInstance().preferences.getBoolean("directed_push_toggle", true));
        directedPushSwitch.setOnPreferenceChangeListener(new SettingsActionListener(4));

        batteryOptimizationPreference = findPreference("battery_optimization");
        // Click handling is delegated to MinePreferenceListener, which receives this fragment.
        batteryOptimizationPreference.setOnPreferenceClickListener(new MinePreferenceListener(this));

        // Summaries are filled only while the fragment is attached, since the default
        // SharedPreferences are taken from the activity.
        if (getActivity() != null) {

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

            // getString returns null when nothing is stored under a key, and that null selects the
            // fallback branch below; the audio switch defaults to true.
            String listPreferenceAValue = sharedPreferences.getString(getString(2131886199), null);
            boolean recordAudioChecked = sharedPreferences.getBoolean(getString(2131886194),true);
            String listPreferenceBValue = sharedPreferences.getString(getString(2131886192), null);
            String listPreferenceCValue = sharedPreferences.getString(getString(2131886197), null);
            String listPreferenceDValue = sharedPreferences.getString(getString(2131886198), null);
            String listPreferenceEValue = sharedPreferences.getString(getString(2131886196), null);
            String listPreferenceGValue = sharedPreferences.getString(getString(2131886193), null);
            String listPreferenceFValue = sharedPreferences.getString(getString(2131886195), null);


            // The stored state, or true when absent, overrides whatever state the hierarchy set.
            recordAudioSwitch.setChecked(recordAudioChecked);

            if (listPreferenceBValue != null) {
                // The stored value must be one of the list's entry values, since findIndexOfValue
                // gives -1 otherwise and the index is used directly. For example, a value matching
                // the third entry value yields index 2, and the third entry label becomes the
                // summary.
                int resolutionIndex = listPreferenceB.findIndexOfValue(listPreferenceBValue);
                CharSequence selectedResolution = listPreferenceB.getEntries()[resolutionIndex];
                listPreferenceB.setSummary(selectedResolution);
            } else {
                // The default SharedPreferences reached through the application context are the
                // same store as the activity's, so with nothing stored this reads the empty-string
                // default and the summary is blank.
                CharSequence selectedResolution = PreferenceManager.getDefaultSharedPreferences(MyApp.appContext).getString(listPreferenceB.getKey(),"");
                listPreferenceB.setSummary(selectedResolution);
            }
            // The same two-way choice repeats for each remaining list.
            if (listPreferenceCValue != null) {
                int resolutionIndex = listPreferenceC.findIndexOfValue(listPreferenceCValue);
                CharSequence selectedResolution = listPreferenceC.getEntries()[resolutionIndex];
                listPreferenceC.setSummary(selectedResolution);
            } else {
                CharSequence selectedResolution = PreferenceManager.getDefaultSharedPreferences(MyApp.appContext).getString(listPreferenceC.getKey(),"");
                listPreferenceC.setSummary(selectedResolution);
            }
            if (listPreferenceAValue != null) {
                int resolutionIndex = listPreferenceA.findIndexOfValue(listPreferenceAValue);
                CharSequence selectedResolution = listPreferenceA.getEntries()[resolutionIndex];
                listPreferenceA.setSummary(selectedResolution);
            } else {
                CharSequence selectedResolution = PreferenceManager.getDefaultSharedPreferences(MyApp.appContext).getString(listPreferenceA.getKey(),"");
                listPreferenceA.setSummary(selectedResolution);
            }
            if (listPreferenceDValue != null) {
                int resolutionIndex = listPreferenceD.findIndexOfValue(listPreferenceDValue);
                CharSequence selectedResolution = listPreferenceD.getEntries()[resolutionIndex];
                listPreferenceD.setSummary(selectedResolution);
            } else {
                CharSequence selectedResolution = PreferenceManager.getDefaultSharedPreferences(MyApp.appContext).getString(listPreferenceD.getKey(),"");
                listPreferenceD.setSummary(selectedResolution);
            }
            if (listPreferenceEValue != null) {
                int resolutionIndex = listPreferenceE.findIndexOfValue(listPreferenceEValue);
                CharSequence selectedResolution = listPreferenceE.getEntries()[resolutionIndex];
                listPreferenceE.setSummary(selectedResolution);
            } else {
                CharSequence selectedResolution = PreferenceManager.getDefaultSharedPreferences(MyApp.appContext).getString(listPreferenceE.getKey(),"");
                listPreferenceE.setSummary(selectedResolution);
            }
            if (listPreferenceGValue != null) {
                int resolutionIndex = listPreferenceG.findIndexOfValue(listPreferenceGValue);
                CharSequence selectedResolution = listPreferenceG.getEntries()[resolutionIndex];
                listPreferenceG.setSummary(selectedResolution);
            } else {
                CharSequence selectedResolution = PreferenceManager.getDefaultSharedPreferences(MyApp.appContext).getString(listPreferenceG.getKey(),"");
                listPreferenceG.setSummary(selectedResolution);
            }
            if (listPreferenceFValue != null) {
                int resolutionIndex = listPreferenceF.findIndexOfValue(listPreferenceFValue);
                CharSequence selectedResolution = listPreferenceF.getEntries()[resolutionIndex];
                listPreferenceF.setSummary(selectedResolution);
            } else {
                CharSequence selectedResolution = PreferenceManager.getDefaultSharedPreferences(MyApp.appContext).getString(listPreferenceF.getKey(),"");
                listPreferenceF.setSummary(selectedResolution);
            }
        }
    }

    public final void sendRefreshBroadcast() {
        // Sent through LocalBroadcastManager, so only receivers registered with it in this process
        // get the action.
        Intent intent = new Intent("ACTION_REFRESH_UI_FROM_SETTING");
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent);
    }

    /**
     * Required by PreferenceFragmentCompat; left empty because onCreate loads the hierarchy
     * itself.
     */
    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The super view holds the preference list; a background color resource is applied to it
        // when it exists.
        View superView = super.onCreateView(inflater, container, savedInstanceState);

        if (superView != null) {
            superView.setBackgroundColor(getResources().getColor(2131099972));
        }
        return superView;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning true lets the Preference store newValue itself; returning false discards the
        // change.
        String key = preference.getKey();
        if (key.equals(getString(2131886192))) {
            ListPreference listPreference = findPreference(getString(2131886192));

            // Choosing "1" for listPreferenceB is never accepted here. On Android 10 (Q) and
            // newer, the dialog offers a button handled by SettingsDialogClickListener with 2,
            // plus a cancel button; older versions get a dialog whose single button only closes
            // it.
            if (newValue.equals("1")) {
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ?
                        new AlertDialog.Builder(requireContext())
                                .setTitle(2131886269)
                                .setMessage(2131886270)
                                .setPositiveButton(2131886284, new SettingsDialogClickListener(this, 2))
                                .setNegativeButton(2131886145, null)
                        :
                        new AlertDialog.Builder(requireContext())
                                .setTitle(2131886269)
                                .setMessage(2131886272)
                                .setPositiveButton(2131886280, null))
                        .show();
                // false keeps the old value, and no notification or broadcast is sent for this
                // choice.
                return false;
            } else {
                // The summary is updated and setValue stores the value before the method returns
                // true.
                if (listPreference != null) {
                    CharSequence selectedVideoCode = listPreference.getEntries()[listPreference.findIndexOfValue(newValue.toString())];
                    listPreference.setSummary(selectedVideoCode);
                    listPreference.setValue(newValue.toString());
                }
            }
        } else {
            if (key.equals(getString(2131886197))) {
                ListPreference listPreference = findPreference(getString(2131886197));
                if (listPreference != null) {
                    CharSequence selectedVideoCode = listPreference.getEntries()[listPreference.findIndexOfValue(newValue.toString())];
                    listPreference.setSummary(selectedVideoCode);
                    listPreference.setValue(newValue.toString());
                }
            } else if (key.equals(getString(2131886199))) {
                ListPreference listPreference = findPreference(getString(2131886199));
                if (listPreference != null) {
                    CharSequence selectedVideoCode = listPreference.getEntries()[listPreference.findIndexOfValue(newValue.toString())];
                    listPreference.setSummary(selectedVideoCode);
                    listPreference.setValue(newValue.toString());
                }
            } else if (key.equals(getString(2131886198))) {
                ListPreference listPreference = findPreference(getString(2131886198));
                if (listPreference != null) {
                    CharSequence selectedVideoCode = listPreference.getEntries()[listPreference.findIndexOfValue(newValue.toString())];
                    listPreference.setSummary(selectedVideoCode);
                    listPreference.setValue(newValue.toString());
                }
            } else if (key.equals(getString(2131886196))) {
                ListPreference listPreference = findPreference(getString(2131886196));
                if (listPreference != null) {
                    CharSequence selectedVideoCode = listPreference.getEntries()[listPreference.findIndexOfValue(newValue.toString())];
                    listPreference.setSummary(selectedVideoCode);
                    listPreference.setValue(newValue.toString());
                }
            } else {
                // Trace: listPreferenceF's key is not listPreferenceG's, so it enters here,
                // matches the next test, updates its summary and returns true early, skipping the
                // notification below. Any unknown key also returns true without it.
                // listPreferenceG's key skips this block and falls through to its own update and
                // the notification.
                if (!key.equals(getString(2131886193))) {
                    if (key.equals(getString(2131886195))) {
                        ListPreference listPreference = findPreference(getString(2131886195));
                        if (listPreference != null) {
                            CharSequence selectedVideoCode = listPreference.getEntries()[listPreference.findIndexOfValue(newValue.toString())];
                            listPreference.setSummary(selectedVideoCode);
                            listPreference.setValue(newValue.toString());
                            return true;
                        }
                    }
                    // Also reached for listPreferenceF's key when its lookup yields null.
                    return true;
                }

                ListPreference listPreference = findPreference(getString(2131886193));
                if (listPreference != null) {
                    CharSequence selectedVideoCode = listPreference.getEntries()[listPreference.findIndexOfValue(newValue.toString())];
                    listPreference.setSummary(selectedVideoCode);
                    listPreference.setValue(newValue.toString());
                }
            }
        }

        // Reached for listPreferenceB (for values other than "1") and for C, A, D, E and G;
        // AppHolder is notified first, then the broadcast goes out.
        AppHolder.current().notifySettingChanged(2);
        sendRefreshBroadcast();

        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Null if the battery_optimization key was absent when onCreate ran.
        if (batteryOptimizationPreference != null) {

            // Re-evaluated on every resume, so a change made while the screen was in the
            // background shows when it returns; the entry stays visible only while battery
            // optimizations still apply to the app.
            batteryOptimizationPreference.setVisible(!UiUtils.isIgnoringBatteryOptimizations(getActivity()));
        }
    }

}
