/*
 * Function1 callback that receives the Editable of a contacts entry field and tidies the text
 * typed after the contact spans. It copies the text, takes the tail after the final ClickableSpan
 * in the array, and trims it to test whether the tail is blank. A blank tail is left unchanged
 * unless it ends in three spaces. A tail that starts with whitespace, and does not already start
 * with a line-break marker, has that whitespace replaced by " \n ". The view's text is then
 * replaced and the cursor is shifted by the change in length. Otherwise the presenter's contact
 * selection and the view's backspace tracking are reset.
 */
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

public final class TrailingSpaceTrimmer extends Lambda implements Function1 {
    public final ContactsEntryTextView view;
    public final ContactsEntryPresenter presenter;

    public TrailingSpaceTrimmer(ContactsEntryTextView contactsEntryTextView, ContactsEntryPresenter entryPresenter) {
        super(1);
        this.view = contactsEntryTextView;
        this.presenter = entryPresenter;
    }

    @Override
    public final Object invoke(Object obj) {
        Editable editable = (Editable) obj;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(editable);
        ClickableSpan[] spans = ToolbarUtils.INSTANCE.getSpans(
                spannableStringBuilder, 0, spannableStringBuilder.length(), ClickableSpan.class);
        boolean blankTail = true;
        boolean hasSpans = !(spans.length == 0);
        if (hasSpans) {
            // The final span in the returned array marks where the free-typed tail begins.
            int spanEnd = spannableStringBuilder.getSpanEnd(spans[spans.length - 1]);
            String tail = spannableStringBuilder.subSequence(spanEnd, spannableStringBuilder.length()).toString();
            // Trim whitespace from both ends of the text after the last span
            int end = tail.length() - 1;
            boolean startFound = false;
            int start = 0;
            while (start <= end) {
                // Any character at or below ' ' counts as blank, which includes newlines and other
                // control characters. The start index moves forward first, then the end index
                // moves back, until each rests on a non-blank character or the two indices cross.
                boolean isBlank = tail.charAt(!startFound ? start : end) <= ' ';
                if (!startFound) {
                    if (!isBlank) {
                        startFound = true;
                    } else {
                        start++;
                    }
                } else if (!isBlank) {
                    break;
                } else {
                    end--;
                }
            }
            // blankTail stays true only when the text after the last span is empty or all whitespace.
            if (tail.subSequence(start, end + 1).toString().length() != 0) {
                blankTail = false;
            }
            // Example: a tail of two spaces returns here with no change, while a tail of three
            // spaces goes on and becomes " \n ".
            if (blankTail && !tail.endsWith("   ")) {
                return Unit.INSTANCE;
            }
            // Put the text typed after the last span onto its own line, when it starts with whitespace
            if (Pattern.compile("^\\s").matcher(tail).find() && !tail.startsWith(" \n ") && !tail.startsWith(
                    "  \n ")) {
                // Only leading whitespace is rewritten; a tail without it, or that already starts
                // with a line break marker, falls through to the reset.
                String newTail = Pattern.compile("^\\s+").matcher(tail).replaceAll(" \n ");
                spannableStringBuilder.replace(spanEnd, spannableStringBuilder.length(),
                        newTail);
                int newLength = spannableStringBuilder.length();
                Editable text = this.view.getText();
                // Example: a tail of "  bob" becomes " \n bob", so the text grows by 1 and the
                // cursor moves one place right.
                int lengthChange = newLength - text.length();
                // The cursor position is read before setText, because replacing the text resets
                // the selection.
                int selectionStart = this.view.getSelectionStart() + lengthChange;
                this.view.setText(spannableStringBuilder);
                // A shifted position that falls outside the new text is moved to the end.
                if (selectionStart < 0 || selectionStart > spannableStringBuilder.length()) {
                    selectionStart = spannableStringBuilder.length();
                }
                this.view.setSelection(selectionStart);
                return Unit.INSTANCE;
            }
        }
        // This is reached when there are no spans at all, or when the tail was non-blank but
        // needed no rewrite.
        this.presenter.setContactSelected(false);
        this.view.backspaceCount = 0;
        this.view.setCanBackspaceLastSpan(false);
        return Unit.INSTANCE;
    }
}
