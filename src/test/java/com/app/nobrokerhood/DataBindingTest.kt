/*
 * Checks the generated data-binding mapper against R.layout by reflection. Every layout field
 * whose tag key maps back to its own id must inflate through DataBindingUtil into a binding class
 * named after it. The mapper's lookups for a foreign tag, an unmapped layout and an unknown key
 * must throw or return nothing.
 */
package com.app.nobrokerhood

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataBindingTest {

    /**
     * Wrapped in the app theme so layouts that use theme attributes can inflate.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
    private val mapper = DataBinderMapperImpl()

    /** Every layout the app's mapper names inflates, through DataBindingUtil, to its own binding class. */
    @Test
    fun everyMappedLayoutInflatesToItsBinding() {
        // A field counts as mapped when the layout/<name>_0 key resolves to that field's own id;
        // getInt(null) reads the static int.
        val mapped = R.layout::class.java.fields.filter { mapper.getLayoutId("layout/${it.name}_0") == it.getInt(null) }
        assertEquals(68, mapped.size)
        val parent = FrameLayout(context)
        for (field in mapped) {
            val binding = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(context), field.getInt(null), parent, false)
            // The class name is built from the layout name, so drawer_sub_item must give
            // DrawerSubItemBinding.
            val expected = field.name.split('_').joinToString("") { it.replaceFirstChar(Char::uppercaseChar) } + "Binding"
            assertEquals(field.name, expected, binding.javaClass.simpleName)
            assertSame(binding, DataBindingUtil.getBinding<ViewDataBinding>(binding.root))
        }
    }

    /** A view whose tag names another layout is refused; layouts and ids the mapper doesn't hold give nothing. */
    @Test
    fun mapperRefusesForeignTagsAndUnknownLayouts() {
        val view = FrameLayout(context).apply { tag = "layout/drawer_sub_item_0" }
        // A view whose tag names drawer_sub_item, passed with the drawer_group_item id, throws
        // IllegalArgumentException. With activity_home, which the mapper does not hold, the result
        // is null instead.
        val error = runCatching { mapper.getDataBinder(null, view, R.layout.drawer_group_item) }.exceptionOrNull()
        assertTrue(error is IllegalArgumentException)
        assertNull(mapper.getDataBinder(null, view, R.layout.activity_home))
        assertNull(DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(context), R.layout.footer, null, false))
        assertEquals(0, mapper.getLayoutId("layout/activity_home_0"))
        assertEquals("drawerModel", mapper.convertBrIdToString(BR.drawerModel))
    }
}
