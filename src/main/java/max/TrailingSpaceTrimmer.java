package max;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;

import com.cysadex.im.frontend.ContactsEntryPresenter;
import com.cysadex.im.frontend.ContactsEntryTextView;

import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Called with the edited text to tidy what is typed after the last clickable span and to reset the
 * contact selection state.
 */
public final class TrailingSpaceTrimmer extends Lambda implements Function1 {
    public final ContactsEntryTextView view;
    public final ContactsEntryPresenter presenter;

    public TrailingSpaceTrimmer(ContactsEntryTextView contactsEntryTextView, ContactsEntryPresenter entryPresenter) {
        super(1);
        this.view = contactsEntryTextView;
        this.presenter = entryPresenter;
    }

    @Override // max.Function1
    public final Object invoke(Object obj) {
        Editable editable = (Editable) obj;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(editable);
        ToolbarUtils toolbarUtils = ToolbarUtils.INSTANCE;
        ClickableSpan[] clickableSpanArr = toolbarUtils.getSpans(
                spannableStringBuilder, 0, spannableStringBuilder.length(), ClickableSpan.class);
        boolean z = true;
        // With no clickable spans the text is left alone and only the selection state is reset.
        boolean z2 = !(clickableSpanArr.length == 0);
        if (z2) {
            int spanEnd = spannableStringBuilder.getSpanEnd(clickableSpanArr[clickableSpanArr.length - 1]);
            String obj2 = spannableStringBuilder.subSequence(spanEnd, spannableStringBuilder.length()).toString();
            // Trim whitespace from both ends of the text after the last span
            int length = obj2.length() - 1;
            boolean z3 = false;
            int i = 0;
            while (i <= length) {
                boolean c = obj2.charAt(!z3 ? i : length) <= ' ';
                if (!z3) {
                    if (!c) {
                        z3 = true;
                    } else {
                        i++;
                    }
                } else if (!c) {
                    break;
                } else {
                    length--;
                }
            }
            // z stays true only when the text after the last span is empty or all whitespace.
            if (obj2.subSequence(i, length + 1).toString().length() != 0) {
                z = false;
            }
            // A blank tail that does not end in three spaces needs no change, and the selection
            // state is kept.
            if (z && !obj2.endsWith("   ")) {
                return Unit.INSTANCE;
            }
            // Put the text typed after the last span onto its own line, when it starts with whitespace
            if (Pattern.compile("^\\s").matcher(obj2).find() && !obj2.startsWith(" \n ") && !obj2.startsWith(
                    "  \n ")) {
                // Only leading whitespace is rewritten; a tail without it, or that already starts
                // with a line break marker, falls through to the reset.
                String replaceAll = Pattern.compile("^\\s+").matcher(obj2).replaceAll(" \n ");
                spannableStringBuilder.replace(spanEnd, spannableStringBuilder.length(),
                        replaceAll);
                int length2 = spannableStringBuilder.length();
                Editable text = this.view.getText();
                // The cursor shifts by the change in length: text going from 10 to 12 characters
                // moves position 10 to 12.
                int length3 = length2 - text.length();
                int selectionStart = this.view.getSelectionStart() + length3;
                this.view.setText(spannableStringBuilder);
                // A position outside the new text is clamped to its end.
                if (selectionStart < 0 || selectionStart > spannableStringBuilder.length()) {
                    selectionStart = spannableStringBuilder.length();
                }
                this.view.setSelection(selectionStart);
                return Unit.INSTANCE;
            }
        }
        ContactsEntryPresenter entryPresenter = this.presenter;
        entryPresenter.setContactSelected(false);
        ContactsEntryTextView contactsEntryTextView2 = this.view;
        contactsEntryTextView2.backspaceCount = 0;
        contactsEntryTextView2.setCanBackspaceLastSpan(false);
        return Unit.INSTANCE;
    }
}
