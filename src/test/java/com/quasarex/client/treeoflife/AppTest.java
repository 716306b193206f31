/*
 * Checks under Robolectric that the app's manifest and resources fit together: the application
 * label and icon, a signature-protected permission the package both declares and requests, every
 * generated R id resolving back to its own type and name, two styleables parsing their attributes,
 * and the root element of the config XML. Each test reads only from the shared application and its
 * package manager, so the tests need no order between them.
 */
package com.quasarex.client.treeoflife;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import java.lang.reflect.Field;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Built when JUnit creates the test instance, which the Robolectric runner does after it sets
     * up its application, so both fields are ready in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final PackageManager pm = app.getPackageManager();

    @Test
    public void labelAndIconComeFromManifest() {
        ApplicationInfo info = app.getApplicationInfo();
        // Label and icon are compared as resource ids first; the label is then resolved to text
        // through the package manager to check the string behind it.
        assertEquals(R.string.app_name, info.labelRes);
        assertEquals(R.mipmap.icon, info.icon);
        assertEquals("Tree of Life", pm.getApplicationLabel(info).toString());
        assertEquals("Tree of Life", app.getString(R.string.launcher_name));
        assertEquals("Tree of Life", app.getString(R.string.activity_name));
    }

    @Test
    public void pushPermissionIsDeclaredAndRequested() throws Exception {
        PermissionInfo perm = pm.getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0);
        // Signature protection means only packages signed with the same certificate can be granted
        // this permission.
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, perm.getProtection());
        PackageInfo pkg = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        assertTrue(Arrays.asList(pkg.requestedPermissions).contains(Manifest.permission.C2D_MESSAGE));
        // Permission names are matched case-sensitively, so the lowercased name must not be found.
        assertThrows(PackageManager.NameNotFoundException.class,
                () -> pm.getPermissionInfo(Manifest.permission.C2D_MESSAGE.toLowerCase(), 0));
    }

    @Test
    public void everyIdInRResolves() throws Exception {
        Resources res = app.getResources();
        for (Class<?> type : R.class.getClasses()) {
            // Skipped because styleable fields include int arrays and attribute indexes, which are
            // not resource ids and would fail getInt or the lookups below.
            if (type == R.styleable.class) continue;
            for (Field f : type.getFields()) {
                int id = f.getInt(null);
                String where = type.getSimpleName() + "." + f.getName();
                // Each id must round-trip: its type and entry names must match the nested class
                // and the field, and looking the name back up must give the same id.
                assertEquals(where, type.getSimpleName(), res.getResourceTypeName(id));
                assertEquals(where, f.getName(), res.getResourceEntryName(id));
                assertEquals(where, id, res.getIdentifier(f.getName(), type.getSimpleName(), app.getPackageName()));
            }
        }
    }

    @Test
    public void styleablesReadTheirAttributes() {
        TypedArray button = app.obtainStyledAttributes(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.buttonSize, "icon_only").addAttribute(R.attr.colorScheme, "light")
                .addAttribute(R.attr.scopeUris, "profile").build(), R.styleable.SignInButton);
        // An enum attribute reads back as the integer the attribute declares for the given name,
        // so the -1 default shows only when the name did not parse.
        assertEquals(2, button.getInt(R.styleable.SignInButton_buttonSize, -1));
        assertEquals(1, button.getInt(R.styleable.SignInButton_colorScheme, -1));
        assertEquals("profile", button.getString(R.styleable.SignInButton_scopeUris));
        TypedArray image = app.obtainStyledAttributes(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.imageAspectRatioAdjust, "adjust_width")
                .addAttribute(R.attr.imageAspectRatio, "1.5").addAttribute(R.attr.circleCrop, "true")
                .build(), R.styleable.LoadingImageView);
        assertEquals(1, image.getInt(R.styleable.LoadingImageView_imageAspectRatioAdjust, -1));
        assertEquals(1.5f, image.getFloat(R.styleable.LoadingImageView_imageAspectRatio, 0), 0);
        assertTrue(image.getBoolean(R.styleable.LoadingImageView_circleCrop, false));
    }

    @Test
    public void configXmlNamesTheApp() throws Exception {
        XmlResourceParser xml = app.getResources().getXml(R.xml.config);
        // Skips the document-start event and any others before the first tag, which should be the
        // root element.
        while (xml.next() != XmlResourceParser.START_TAG) { }
        assertEquals("widget", xml.getName());
        assertEquals(app.getPackageName(), xml.getAttributeValue(null, "id"));
    }
}
