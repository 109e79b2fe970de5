/*
 * Builds and shows a modal "about" dialog whose body is the fragment_about layout. showDialog
 * creates the fragment, keeps the title in its arguments and shows it. onCreateDialog later reads
 * that title back when the framework builds the dialog, and sets the layout's listed text views to
 * follow links when tapped.
 */
package org.mellavo.marketday.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.View;
import android.widget.TextView;

import org.mellavo.marketday.R;

public final class AboutDialogFragment extends DialogFragment {

    /**
     * The "about" tag names the dialog in the fragment manager. The title is kept in the
     * arguments, so a recreated dialog still has it.
     */
    public static AboutDialogFragment showDialog(FragmentManager fm, String title) {
        AboutDialogFragment dialog = new AboutDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        dialog.setArguments(args);
        dialog.show(fm, "about");
        return dialog;
    }

    /**
     * Ids of the text views that get link movement; each must exist in fragment_about, or
     * findViewById returns null and the cast call throws.
     */
    private static int[] textIds = new int[] {
        R.id.about_creator_text,
        R.id.about_blurb_text,
        R.id.about_blurb2_text,
        R.id.about_blurb3_text,
        };
    
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater()
                    .inflate(R.layout.fragment_about, null);

        // One LinkMovementMethod instance is shared by every listed view.
        MovementMethod movementMethod = LinkMovementMethod.getInstance();

        for (int id : textIds) {
            ((TextView)view.findViewById(id)).setMovementMethod(movementMethod);            
        }

        ((TextView)view.findViewById(R.id.about_title)).setText(getArguments().getString("title"));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // A null listener on the positive button means tapping it only dismisses the dialog.
        builder
            .setView(view)
            .setPositiveButton(R.string.about_dialog_dismiss, null);

        return builder.create();
    }
}
