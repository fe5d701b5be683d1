package com.app.nobrokerhood

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import backend.BackendServer
import com.app.nobrokerhood.maintenance.ui.MaintenanceActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MaintenanceTest {

    private fun store() = BackendServer.start().store()

    /** Signed in, the Maintenance tile's screen for flat apt101 (extras as the tile sends them), summary loaded. */
    private fun open(vararg extras: Pair<String, String>): MaintenanceActivity {
        TestSupport.signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), MaintenanceActivity::class.java)
            .putExtra("title", "Maintenance").putExtra("societyId", "soc1").putExtra("apartmentId", "apt101")
        extras.forEach { (k, v) -> intent.putExtra(k, v) }
        val screen = Robolectric.buildActivity(MaintenanceActivity::class.java, intent).setup().get()
        TestSupport.waitFor("summary") { screen.findViewById<LinearLayout>(R.id.ledger_list).childCount > 0 }
        return screen
    }

    private fun texts(list: LinearLayout) = (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun summaryShowsDuesAndLedger() {
        val screen = open()
        assertEquals("Maintenance", screen.title)
        assertEquals("Total due: ₹2,500", screen.window.decorView.text(R.id.total_due_text))
        assertEquals(listOf("2026-11   ₹2,500   DUE", "2026-10   ₹2,500   PAID"), texts(screen.findViewById(R.id.dues_list)))
        assertEquals(listOf("2026-11-01   Maintenance Bill   ₹2,500 (Dr)", "2026-10-05   Bank Receipt   ₹2,500 (Cr)"),
            texts(screen.findViewById(R.id.ledger_list)))
    }
}
