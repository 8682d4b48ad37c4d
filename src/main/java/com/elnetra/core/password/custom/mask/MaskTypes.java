package com.elnetra.core.password.custom.mask;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Path;
import android.support.v4.graphics.PathParser;

import com.readlucky.lockscreen.photobubble.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * The key masks. Each mask is a vector drawable whose path, in its viewport box, is the outline a
 * key's photo is drawn in; the same drawable is its icon in the shape picker. The mask type is the
 * position in masks and icons.
 */
public class MaskTypes {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    public static final int PLAIN = 0;
    public static final int[] masks = {
            R.drawable.mask_circle,
            R.drawable.mask_square,
            R.drawable.mask_heart,
            R.drawable.mask_star,
            R.drawable.mask_hexagon
    };
    public static final int[] icons = masks;

    public static ThemeShape loadShape(Resources resources, int mask) throws XmlPullParserException, IOException {
        XmlResourceParser parser = resources.getXml(mask);
        try {
            ThemeShape shape = new ThemeShape();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("vector".equals(parser.getName())) {
                    shape.width = parser.getAttributeFloatValue(ANDROID_NS, "viewportWidth", 0);
                    shape.height = parser.getAttributeFloatValue(ANDROID_NS, "viewportHeight", 0);
                } else if ("path".equals(parser.getName())) {
                    shape.path.addPath(PathParser.createPathFromPathData(
                            parser.getAttributeValue(ANDROID_NS, "pathData")));
                }
            }
            return shape;
        } finally {
            parser.close();
        }
    }

    public static class ThemeShape {
        public final Path path = new Path();
        public float width;
        public float height;
    }
}
