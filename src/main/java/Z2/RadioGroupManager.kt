package Z2

import android.widget.RadioButton

/** Keeps radio buttons that sit in different layouts exclusive: a tapped one is checked, the others cleared. */
class RadioGroupManager {

    private val buttons = mutableListOf<RadioButton>()

    fun add(vararg radioButtons: RadioButton) {
        radioButtons.forEach { button ->
            buttons.add(button)
            // Compared by identity, so the tapped button ends checked and every other added button
            // unchecked.
            button.setOnClickListener { buttons.forEach { it.isChecked = it === button } }
        }
    }
}
