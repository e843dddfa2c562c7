/*
 * Holds two composable lambdas for the order history screen as shared singletons. Each is created
 * once through composableLambdaInstance and read back through internal getters; neither lambda
 * emits any UI.
 */
package com.zendelio.customer.ui.orders

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object ComposableSingletons {

    // Named apart from the compiler's own ComposableSingletons$OrderHistoryScreenKt.
    object OrderHistoryScreen {
        @JvmField
        var lambda_1: (Composer, Int) -> Unit = composableLambdaInstance(-1276206171, false, { composer: Composer, changed: Int ->
            if ((changed and 0x3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            }
        }) as (Composer, Int) -> Unit

        @JvmField
        var lambda_2: (Composer, Int) -> Unit = composableLambdaInstance(-927261692, false, { composer: Composer, changed: Int ->
            if ((changed and 0x3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            }
        }) as (Composer, Int) -> Unit

        /**
         * Both getters return the field's current value. The fields are public mutable vars, so
         * reassigning one changes what later callers receive.
         */
        internal fun getLambda_1(): (Composer, Int) -> Unit {
            return lambda_1
        }

        internal fun getLambda_2(): (Composer, Int) -> Unit {
            return lambda_2
        }
    }
}
