/*
 * A dialog listing saved texts from DBReadTextManager, newest first. Tapping a row gives that
 * row's ReadTextInfo to the listener, if one is set, and always closes the dialog. The list is
 * read from the database each time the view is created.
 */
package com.apps.voicechat.client.activity.main.play.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.apps.voicechat.client.database.DBReadTextManager;
import com.apps.voicechat.client.database.readtext.ReadTextInfo;

import java.util.ArrayList;
import java.util.List;

/** The reading history, newest first; picking a text hands it to the listener. */
public class ReadListDialogFragment extends DialogFragment {
    public interface ReadingListDialogListener {
        void onReadingDialogItemClick(ReadTextInfo info);
    }

    /**
     * A plain field, so a fragment rebuilt by the system has no listener until set again. Taps
     * then only dismiss.
     */
    private ReadingListDialogListener mListener;

    public void setReadingListDialogListener(ReadingListDialogListener listener) {
        mListener = listener;
    }

    /**
     * Skips show while this fragment is already added, so repeated calls on one instance do not
     * stack copies.
     */
    public void showDialog(FragmentManager manager) {
        if (!isAdded()) {
            show(manager, "ReadListDialogFragment");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The database is queried on the calling thread. An empty history shows an empty list.
        final List<ReadTextInfo> list = DBReadTextManager.getInstance().getReadTextList();
        List<String> texts = new ArrayList<>();
        for (ReadTextInfo info : list) {
            texts.add(info.getReadTextContent());
        }
        ListView listView = new ListView(requireContext());
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, texts));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (mListener != null) {
                // position indexes both lists, since texts was built from list in the same order.
                mListener.onReadingDialogItemClick(list.get(position));
            }
            dismiss();
        });
        return listView;
    }
}
