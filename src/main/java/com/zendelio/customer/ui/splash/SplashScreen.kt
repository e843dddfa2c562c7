/*
 * Shows the launch splash and sends the user to their first screen. One effect reads the
 * onboarding flag, waits 1100 ms, then picks a route string and passes it to onNavigate. A second
 * effect fades the content in over 650 ms from the same starting moment. An infinite transition
 * meanwhile rotates two small dots around the logomark. The two effects run side by side, so the
 * fade has finished about 450 ms before navigation fires.
 */
package com.zendelio.customer.ui.splash

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zendelio.customer.R
import com.zendelio.customer.ui.theme.BrandGreen
import com.zendelio.customer.ui.theme.BrandGreenDark
import com.zendelio.customer.util.rememberAppContainer
import kotlinx.coroutines.delay

/**
 * Brand splash with the logomark and a faint rotating orbital ring.
 * After a short pause it navigates to onboarding, login or home.
 */
@Composable
fun SplashScreen(onNavigate: (route: String, popUpToSelf: Boolean) -> Unit) {
    // The container supplies both the session manager and the auth repository used below to choose
    // the route.
    val container = rememberAppContainer()

    // With a Unit key the block runs once on entering composition and does not restart on
    // recomposition. If the screen leaves composition during the delay, the coroutine is cancelled
    // and onNavigate is never called.
    LaunchedEffect(Unit) {
        // The onboarding flag is read before the pause, but the login state is read only after it.
        val onboarded = container.sessionManager.hasCompletedOnboarding()
        delay(1100)
        // Order decides the route. Onboarding is checked first, so a logged-in user who has not
        // onboarded still gets "onboarding". Only when onboarded is true does login status choose
        // between "home" and "phone_login".
        val destination = when {
            !onboarded -> "onboarding"
            container.authRepository.isLoggedIn() -> "home"
            else -> "phone_login"
        }
        // The second argument is always true, whatever the destination.
        onNavigate(destination, true)
    }

    // Starting at 0 keeps the first frame fully transparent. remember keeps the same Animatable
    // across recompositions.
    val alpha = remember { Animatable(0f) }
    // Runs in its own effect so the fade does not wait on, or delay, the navigation timer.
    LaunchedEffect(Unit) { alpha.animateTo(1f, tween(650)) }

    // A thin orbit around the mark, slowly rotating.
    val orbit = rememberInfiniteTransition(label = "orbit")
    // The angle goes linearly from 0 to 360 every 2600 ms, about 138 degrees per second. Restart
    // jumps from 360 back to 0, which is the same orientation, so the loop shows no seam.
    val orbitAngle by orbit.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            tween(durationMillis = 2600, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "orbitAngle",
    )

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(BrandGreen, BrandGreenDark))),
        contentAlignment = Alignment.Center,
    ) {
        // Only this layer's alpha changes, so the fade needs no relayout of the column.
        Column(
            modifier = Modifier.graphicsLayer(alpha = alpha.value),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The 184 dp track sits inside this 200 dp box. The rotating layer fills the full 200
            // dp, so the 10 dp dot's centre is 95 dp from the middle, just outside the track's 92
            // dp radius.
            Box(modifier = Modifier.size(200.dp), contentAlignment = Alignment.Center) {
                // The static orbit track
                Box(
                    modifier = Modifier
                        .size(184.dp)
                        .border(1.dp, Color.White.copy(alpha = 0.28f), CircleShape),
                )
                // Two nodes riding the orbit track
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer(rotationZ = orbitAngle),
                ) {
                    // The top dot and the bottom dot stay 180 degrees apart while the layer
                    // rotates.
                    Box(
                        modifier = Modifier
                            .size(10.dp)
                            .align(Alignment.TopCenter)
                            .background(Color.White, CircleShape),
                    )
                    // The 7 dp dot's centre is 96.5 dp from the middle, slightly farther out than
                    // the larger dot.
                    Box(
                        modifier = Modifier
                            .size(7.dp)
                            .align(Alignment.BottomCenter)
                            .background(Color.White.copy(alpha = 0.6f), CircleShape),
                    )
                }
                // The logomark itself
                Box(
                    modifier = Modifier
                        .size(132.dp)
                        .clip(RoundedCornerShape(32.dp))
                        .background(Color.White),
                    contentAlignment = Alignment.Center,
                ) {
                    // The 88 dp mark leaves a 22 dp white margin on each side of the 132 dp tile.
                    Image(
                        painter = painterResource(R.drawable.ic_logo_mark),
                        contentDescription = "Comet Store",
                        modifier = Modifier.size(88.dp),
                    )
                }
            }
            Spacer(modifier = Modifier.height(20.dp))
            Text(
                text = "Comet Store",
                color = Color.White,
                style = MaterialTheme.typography.displayMedium,
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = stringResource(R.string.tagline),
                color = Color.White.copy(alpha = 0.9f),
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        // Sits outside the column so it is pinned to the bottom of the full-screen box. It reads
        // the same alpha, so it fades in together with the centre content.
        Text(
            text = stringResource(R.string.credit_developed_by),
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 28.dp)
                .graphicsLayer(alpha = alpha.value),
            color = Color.White.copy(alpha = 0.8f),
            style = MaterialTheme.typography.labelMedium,
        )
    }
}
