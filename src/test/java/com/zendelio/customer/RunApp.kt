package com.zendelio.customer

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start: runs MainActivity in Robolectric against the backend stand-in, the way a
 * customer would on a first run (onboarding, phone login, OTP, address, home), and prints what
 * each screen shows. Not part of the test suite: `mvn -B test -Dtest=RunApp`.
 */
@RunWith(RobolectricTestRunner::class)
open class RunApp {
    @get:Rule(order = 0) val standIn = StandInRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun run() {
        show("Splash")
        compose.mainClock.advanceTimeBy(1500)
        await("Skip")
        show("Onboarding")
        compose.onNodeWithText("Skip").performClick()
        await("Send OTP")
        show("Phone login")
        compose.onNode(hasSetTextAction()).performTextInput(StandInRule.PHONE)
        compose.onNodeWithText("Send OTP").performClick()
        await("Verify")
        show("OTP (the stand-in printed the code above)")
        compose.onNode(hasSetTextAction()).performTextInput(standIn.backend.lastOtp(StandInRule.PHONE)!!)
        compose.onNodeWithText("Verify").performClick()
        await("Save & continue")
        compose.onNodeWithText("Address").performTextInput("12, MG Road")
        show("Address setup")
        compose.onNodeWithText("Save & continue").performClick()
        await("Best sellers")
        show("Home")
        picture()
    }

    /** Draws nothing here; RunAppPicture draws the home screen where the machine can. */
    open fun picture() = Unit

    private fun await(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun show(screen: String) {
        compose.waitForIdle()
        val texts = mutableListOf<String>()
        val root = compose.onRoot(useUnmergedTree = true).fetchSemanticsNode()
        fun walk(node: SemanticsNode) {
            // The closed drawer stays composed off screen.
            if (!node.boundsInRoot.overlaps(root.boundsInRoot)) return
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { texts += "[${it.text}]" }
            node.children.forEach(::walk)
        }
        walk(root)
        println("== $screen ==\n" + texts.joinToString("\n") { "  $it" })
    }
}

/** RunApp, then the home screen as target/run-app.png. Native graphics: x86_64 machines only. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunAppPicture : RunApp() {
    override fun picture() {
        val view = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/run-app.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/run-app.png")
    }
}
