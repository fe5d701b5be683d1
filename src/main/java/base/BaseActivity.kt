package base

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.app.nobrokerhood.activities.BaseActivity as AppBaseActivity

/** A screen whose content is the data binding of its layout, as [binding]. */
abstract class BaseActivity<B : ViewDataBinding> : AppBaseActivity() {

    protected val TAG: String = javaClass.simpleName

    /**
     * Set in onCreate; reading it before then throws.
     */
    lateinit var binding: B

    abstract fun getLayoutResId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, so the binding's layout becomes the screen's content.
        binding = DataBindingUtil.setContentView(this, getLayoutResId())
    }
}
