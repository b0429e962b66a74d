/*
 * Draws a TextView's text itself, line by line, spreading each full line's leftover width evenly
 * between its characters so both edges align. onDraw takes line breaks from the TextView's Layout
 * and advances a baseline by the font height scaled by the layout's spacing. drawJustifiedLine
 * handles every line except the last, provided it does not end in a newline; the others are drawn
 * plainly at x 0. A leading indent and a leading pair of ideographic spaces are drawn as fixed
 * blocks before the gaps are spread.
 */
package com.gavin.memedia.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class JustifyTextView extends TextView {

    public static final String INDENT = "  ";

    //  View's layout width.
    private int viewWidth;

    //  Text's Y offset.
    private int baselineY;

    public JustifyTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();

        viewWidth = getMeasuredWidth() ;

        String text =getText().toString();
        baselineY = 0;
        // The first baseline sits one text size below the top; padding is not added and x always
        // starts at 0.
        baselineY += getTextSize();

        Layout layout = getLayout();

        if (layout != null) {

            //  Draw line text.
            int lineSpace;
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Line advance is the font's ascent-to-descent height times the layout's multiplier
            // plus its extra spacing, e.g. height 40 with 1.2 and 4 gives 52.
            lineSpace = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
            lineSpace = (int) (lineSpace * layout.getSpacingMultiplier() + layout.getSpacingAdd());

            int lineCount = layout.getLineCount();

            // getMaxLines exists from API 16 on; when it returns 1, only the first line is drawn.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                    getMaxLines() == 1) {
                lineCount = 1;
            }

            for (int index = 0; index < lineCount; index++) {
                int start = layout.getLineStart(index);
                int end = layout.getLineEnd(index);
                float width =
                        StaticLayout.getDesiredWidth(text, start, end, getPaint());
                //  Draw line.
                String line = text.substring(start, end);
                // Compares against the layout's real count, so when lineCount was cut to 1 on a
                // multi-line layout, that one line is still justified.
                if (index < layout.getLineCount() - 1) {
                    if (isJustifiable(line)) {
                        drawJustifiedLine(canvas, start, line, width);
                    } else {
                        canvas.drawText(line, 0, baselineY, paint);
                    }
                } else {
                    canvas.drawText(line, 0, baselineY, paint);
                }
                baselineY += lineSpace;
            }
        }
    }

    private void drawJustifiedLine(Canvas canvas,
                                   int start, String line, float lineWidth) {
        float widthForEveryWord;
        float xOffset = 0;
        int wordsCount;
        boolean hasIndent = hasIndent(start, line);
        if (hasIndent) {
            canvas.drawText(INDENT, xOffset, baselineY, getPaint());
            xOffset += StaticLayout.getDesiredWidth(INDENT, getPaint());
            // Skips the INDENT characters after drawing them; hasIndent requires length > 3, which
            // keeps this in range.
            line = line.substring(INDENT.length());
        }
        float wordWidth;
        // Gaps are counted on the line after the indent is removed, one fewer than its characters.
        wordsCount = line.length() - 1;
        String word;
        int index = 0;
        // A leading pair of ideographic spaces is drawn as one block
        if(line.length() > 2 && line.charAt(0) == '\u3000'
                && line.charAt(1) == '\u3000') {
            word = line.substring(0, 2);
            wordWidth = StaticLayout.getDesiredWidth(word, getPaint());
            canvas.drawText(word, xOffset, baselineY, getPaint());
            xOffset += wordWidth;
            index = 2;
        }

        widthForEveryWord = (viewWidth - lineWidth) / wordsCount;
        while (index < line.length() ) {
            word = String.valueOf(line.charAt(index));
            wordWidth = StaticLayout.getDesiredWidth(word, getPaint());
            canvas.drawText(word, xOffset, baselineY, getPaint());
            xOffset += wordWidth + widthForEveryWord;
            index++;
        }
    }

    private boolean hasIndent(int start, String line) {
        // Requires two ASCII spaces at the start of a line longer than three characters.
        return line.length() > 3 &&
                line.charAt(0) == ' '
                && line.charAt(1) == ' ';
    }

    private boolean isJustifiable(String line) {
        // Lines ending with a line break are not justified.
        return line != null && line.length() != 0 && line.charAt(line.length() - 1) != '\n';
    }
}
