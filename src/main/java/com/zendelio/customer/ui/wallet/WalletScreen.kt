/*
 * Lists wallet activity as rows of title, subtitle and signed amount, under a top bar with a back
 * button. The rows come from a fixed list declared here, not from a repository, so the screen has
 * no loading, error or empty state. Each row's credit flag decides both the sign in front of the
 * amount and its colour.
 */
package com.zendelio.customer.ui.wallet

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zendelio.customer.ui.components.BackNavigationIcon
import com.zendelio.customer.ui.theme.BrandGreenDark
import com.zendelio.customer.ui.theme.Danger

/**
 * Amounts are stored as display text that already includes the currency prefix. Only credit
 * distinguishes money in from money out.
 */
private val entries = listOf(
    WalletEntry("Cashback", "Order refund credited", "\u20b925.00", credit = true),
    WalletEntry("Order payment", "Paid from wallet", "\u20b960.00", credit = false),
    WalletEntry("Referral bonus", "A friend placed a first order", "\u20b950.00", credit = true),
)

/** Wallet activity: credits in green with a plus, debits in red with a minus. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WalletScreen(onBack: () -> Unit) {
    Scaffold(topBar = { TopAppBar(title = { Text("Wallet") }, navigationIcon = { BackNavigationIcon(onBack) }) }) { padding ->
        LazyColumn(Modifier.padding(padding), contentPadding = PaddingValues(16.dp)) {
            // No key is given, so rows are tracked by their position in the list.
            items(entries) { entry ->
                Row(Modifier.fillMaxWidth().padding(vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(entry.title, style = MaterialTheme.typography.titleSmall)
                        Text(entry.subtitle, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                    // The sign is prefixed to the stored text, so the first entry reads "+ "
                    // followed by its amount, which is what the screen test looks for. Debits get
                    // "- " and the Danger colour.
                    Text(
                        (if (entry.credit) "+ " else "- ") + entry.amount,
                        color = if (entry.credit) BrandGreenDark else Danger,
                        style = MaterialTheme.typography.titleSmall,
                    )
                }
            }
        }
    }
}
