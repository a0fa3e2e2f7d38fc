/*
 * Checks the numeric resource ids that code keeps in constant classes (IdValues, ResourceIdValue,
 * IntResourcesAlt, AttrIds): each must resolve to the resource type its use expects, which is
 * array, menu, plurals or attr. A second test inflates the help menu and confirms it contains both
 * ProvisioningIds.helpItem and the setup ViewIds.actionMenuItem, so the lookup of either one finds
 * its item.
 */
package com.zenbefen.android.provisioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.PopupMenu;

import com.zenbefen.android.IntResourcesAlt;
import com.zenbefen.android.setup.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceNumbersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources resources = context.getResources();

    @Test
    public void numbersHeldByTheCodeNameResourcesOfTheirUse() {
        assertEquals("array", resources.getResourceTypeName(IdValues.boardNames));
        assertEquals("array", resources.getResourceTypeName(IdValues.boardTemplates));
        // getDeviceIcons reads the two arrays in step
        assertTrue(resources.getStringArray(IdValues.boardNames).length
                >= resources.getStringArray(IdValues.boardTemplates).length);

        assertEquals("menu", resources.getResourceTypeName(ResourceIdValue.helpMenu));
        assertEquals("plurals", resources.getResourceTypeName(IntResourcesAlt.lowEnergyCount));
        assertEquals("plurals", resources.getResourceTypeName(IntResourcesAlt.lowEnergyCountAlt));
        // The three animation ids must name attributes, so they resolve through the theme and not
        // as direct resources.
        for (int id : new int[]{AttrIds.slideOut, AttrIds.slideIn, AttrIds.hold}) {
            assertEquals("attr", resources.getResourceTypeName(id));
        }
    }

    @Test
    public void helpMenuHoldsTheItemThatBothActivitiesLookUp() {
        // A PopupMenu with a null anchor is used only to obtain an empty Menu to inflate into.
        Menu menu = new PopupMenu(context, null).getMenu();
        new MenuInflater(context).inflate(ResourceIdValue.helpMenu, menu);
        assertNotNull(menu.findItem(ProvisioningIds.helpItem));
        assertNotNull(menu.findItem(ViewIds.actionMenuItem));
    }
}
