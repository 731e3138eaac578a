/*
 * Draws one emoji glyph as text in its repository's typeface. draw sets that typeface on the
 * Paint, draws two chars from the shared char array and then restores the previous typeface, so
 * later text keeps its font.
 */
package max;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

public final class EmojiTypefaceSpan extends EmojiSpanBase {
    public EmojiTypefaceSpan(EmojiGlyph emojiGlyph) {
        super(emojiGlyph);
}

@Override
public final void draw(Canvas canvas, @SuppressLint("UnknownNullness") CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
    // EmojiCompat.get throws if EmojiCompat has not been initialized, so drawing fails early in
    // that case.
    androidx.emoji2.text.EmojiCompat.get();
    EmojiGlyph emojiGlyph = glyph;
    Typeface typeface = emojiGlyph.repo.typeface;
    Typeface savedTypeface = paint.getTypeface();
    paint.setTypeface(typeface);
    // Each glyph takes two chars in charArray, so glyph index 3 draws chars 6 and 7.
    int charIndex = emojiGlyph.index * 2;
    canvas.drawText(emojiGlyph.repo.charArray, charIndex, 2, x, y, paint);
    paint.setTypeface(savedTypeface);
}
}
