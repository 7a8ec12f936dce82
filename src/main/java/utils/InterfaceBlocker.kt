package utils

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity

class InterfaceBlocker(val activity: AppCompatActivity) {

    /**
     * Bound to the main looper, so the timed removal runs on the UI thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    private val rootLayout: FrameLayout = getRootLayout(activity)

    private val blockView: FrameLayout by lazy {
        FrameLayout(activity).apply {
            setOnClickListener {
                // Поглощаем click событие
            }
            // Returning true consumes every touch, so views under the overlay receive none.
            setOnTouchListener { _, _ ->
                // Поглощаем все touch события
                true
            }
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,     // Занимает всю ширину
                FrameLayout.LayoutParams.MATCH_PARENT      // Занимает всю высоту
            )
        }
    }

    /**
     * Removing an unattached view does nothing, so this runs whether or not the overlay is shown.
     */
    private val removeCallback: Runnable = object : Runnable {
        override fun run() {
            // Удаляем оверлей
            rootLayout.removeView(blockView)
        }
    }

    // Метод для отключения интерфейса
    fun block(duration: Long) {
        // Убираем старый оверлей, если он был
        removeCallback.run()
        handler.removeCallbacks(removeCallback)

        // Добавляем оверлей для блокировки интерфейса
        rootLayout.addView(blockView)

        // Устанавливаем таймер для удаления блокировки
        handler.postDelayed(removeCallback, duration)
    }

    fun interrupt() {
        // Убираем оверлей, если он был
        removeCallback.run()

        // Убираем Runnable из очереди
        handler.removeCallbacks(removeCallback)
    }

    fun getRootLayout(activity: AppCompatActivity): FrameLayout {
        // Throws ClassCastException if the content view is not a FrameLayout.
        return activity.window.decorView.findViewById<View>(android.R.id.content) as FrameLayout
    }

}
