/*
 * The content is set right after super.onCreate, so a subclass's onCreate can find views as soon
 * as it continues.
 */
package app.battery

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** An activity that shows [layoutId] when it is given; 0 leaves setContentView to the subclass. */
open class BaseActivity @JvmOverloads constructor(private val layoutId: Int = 0) : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (layoutId != 0) setContentView(layoutId)
    }
}
