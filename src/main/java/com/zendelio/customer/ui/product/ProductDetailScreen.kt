/*
 * Shows one catalog product: it loads the product and other items from its category, then lays out
 * the image, price, discount badge, description, a reviews placeholder and a "You may also like"
 * row, with a full-screen zoom dialog for the image. Remembered state holds the loaded product,
 * the similar list, the last error and a retry counter. The cart and wishlist come from flows on
 * the app container, so quantity and the heart icon follow changes made anywhere in the app. Until
 * a product arrives, the body shows a spinner or an error with Retry, and the bottom bar is
 * absent.
 */
package com.zendelio.customer.ui.product

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.ZoomIn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import coil.compose.AsyncImage
import com.zendelio.customer.data.remote.dto.ProductDto
import com.zendelio.customer.data.remote.toUserMessage
import com.zendelio.customer.ui.components.EmptyState
import com.zendelio.customer.ui.theme.BrandGreen
import com.zendelio.customer.ui.theme.BrandGreenDark
import com.zendelio.customer.ui.theme.BrandGreenSoft
import com.zendelio.customer.ui.theme.Danger
import com.zendelio.customer.util.rememberAppContainer
import com.zendelio.customer.util.storageUrl
import kotlin.math.roundToInt

/**
 * TopAppBar is experimental in Material 3, hence the opt-in. onProductClick defaults to a no-op,
 * so similar cards do nothing unless the caller supplies navigation.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProductDetailScreen(
    productId: Long,
    onBack: () -> Unit,
    onProductClick: (Long) -> Unit = {},
) {
    val container = rememberAppContainer()
    // A map keyed by product id; any cart change recomposes the screen and refreshes qty below.
    val cartItems by container.cartState.items.collectAsState()
    // Read only through the membership check for isLiked, so toggling elsewhere updates the heart
    // here.
    val wishlist by container.wishlistManager.productIds.collectAsState()
    // Null both while loading and after a failed fetch; the body and bottom bar each branch on it.
    var product by remember { mutableStateOf<ProductDto?>(null) }
    // Starts empty, which keeps the "You may also like" section hidden until a category fetch
    // succeeds.
    var similar by remember { mutableStateOf<List<ProductDto>>(emptyList()) }
    // Set by tapping the main image and cleared by dismissing the dialog or tapping its close
    // button.
    var showZoom by remember { mutableStateOf(false) }
    // The failed fetch's message, shown with Retry in place of the spinner.
    var error by remember { mutableStateOf<String?>(null) }
    // Used only as an effect key: bumping it restarts the fetch even though productId has not
    // changed.
    var attempt by remember { mutableIntStateOf(0) }
    // Runs again whenever productId changes or Retry is tapped. If the product fetch fails,
    // product stays null and there is no bottom bar.
    LaunchedEffect(productId, attempt) {
        // The repository returns a Result, so success and failure are both read from the same
        // value below.
        val result = container.catalogRepository.product(productId)
        // On success error becomes null; on failure product becomes null and error gets the mapped
        // message.
        product = result.getOrNull()
        error = result.exceptionOrNull()?.toUserMessage()
        // Similar items load only once the product has a category id; a failed category fetch
        // gives an empty list, and the current product is filtered out, e.g. ids 4, 7, 9 viewed
        // from 7 leave 4 and 9.
        product?.categoryId?.let { catId ->
            similar = container.catalogRepository.categoryProducts(catId).getOrNull().orEmpty()
                .filter { it.id != productId }
        }
    }
    // qty is 0 when the product is not in the cart. ProductDetailQuantityContent receives this value
    // as its quantity.
    val item = cartItems[productId]
    val qty = item?.quantity ?: 0
    // Drives both the wishlist icon state and its spoken description.
    val isLiked = productId in wishlist

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        // The fallback title shows while loading or after an error.
                        Text(product?.name ?: "Product Detail", maxLines = 1)
                        // Comparing with true treats a null category name the same as an empty
                        // one, so no blank second line appears.
                        if (product?.categoryName?.isNotEmpty() == true) {
                            Text(product?.categoryName.orEmpty(), style = MaterialTheme.typography.labelSmall)
                        }
                    }
                },
                navigationIcon = {
                    IconButton(onClick = onBack, content = { TopBarBackIcon() })
                },
                actions = {
                    IconButton(onClick = { container.wishlistManager.toggle(productId) }, content = {
                    TopBarWishlistSlot(
                    modifier = Modifier,
                    liked = isLiked,
                    contentDescription = if (isLiked) "Remove from wishlist" else "Add to wishlist",
                    )
                    })
                    IconButton(onClick = { container.cartState.increment(productId) }, content = { TopBarCartIcon() })
                },
            )
        },
        bottomBar = {
            product?.let { detail ->
                Surface(
                    shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
                    shadowElevation = 12.dp,
                ) {
                    ProductDetailQuantityContent(qty, container, productId, detail)
                }
            }
        },
    ) { padding ->
        val detail = product ?: run {
            error?.let {
                EmptyState(Icons.Filled.ErrorOutline, "Couldn't load this product", it, Modifier.padding(padding), "Retry") { error = null; attempt++ }
            } ?: Box(Modifier.padding(padding).fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = BrandGreen)
            }
            return@Scaffold
        }
        // Prices arrive as strings; an unparsable one yields null, which turns the badge off.
        val mrp = detail.mrp.toDoubleOrNull()
        val selling = detail.sellingPrice.toDoubleOrNull()
        val hasDiscount = mrp != null && selling != null && mrp > selling
        // hasDiscount is true only when both prices parsed, so both are known non-null here.
        // Example: mrp 120 and selling 90 give (30 / 120 * 100) = 25, shown as "25% OFF".
        val discountPct = if (hasDiscount) ((mrp - selling) / mrp * 100).roundToInt() else 0

        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
        ) {
            Box {
                AsyncImage(
                    model = storageUrl(detail.image),
                    contentDescription = detail.name,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(240.dp)
                        .clip(MaterialTheme.shapes.medium)
                        .background(MaterialTheme.colorScheme.surfaceVariant, MaterialTheme.shapes.medium)
                        .clickable { showZoom = true },
                )
                // Guards against a discount that rounds to zero, e.g. mrp 1000 and selling 999
                // give 0.1%, rounded to 0, so no "0% OFF" badge.
                if (hasDiscount && discountPct > 0) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopStart)
                            .padding(10.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .background(Danger)
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                    ) { Text("$discountPct% OFF", style = MaterialTheme.typography.labelMedium, color = Color.White) }
                }
                // A visual hint only; taps open the zoom dialog through the image's clickable
                // modifier.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(10.dp)
                        .size(32.dp)
                        .clip(CircleShape)
                        .background(Color.Black.copy(alpha = 0.45f)),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.Filled.ZoomIn, contentDescription = "Zoom", modifier = Modifier.size(18.dp), tint = Color.White)
                }
            }
            Spacer(Modifier.height(18.dp))
            Text(detail.name, style = MaterialTheme.typography.headlineSmall)
            Text(detail.unit, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(Modifier.height(10.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("\u20b9${detail.sellingPrice}", style = MaterialTheme.typography.headlineSmall, color = BrandGreenDark)
                // This compares the raw strings, not the parsed numbers, so "120" against "120.00"
                // still shows a struck-through MRP while hasDiscount stays false.
                if (detail.mrp != detail.sellingPrice) {
                    Spacer(Modifier.width(10.dp))
                    Text("\u20b9${detail.mrp}", textDecoration = TextDecoration.LineThrough, style = MaterialTheme.typography.bodyLarge, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            // The section is skipped only for null; an empty description still shows the heading.
            detail.description?.let {
                Spacer(Modifier.height(16.dp))
                Text("About this product", style = MaterialTheme.typography.titleSmall)
                Spacer(Modifier.height(6.dp))
                Text(it, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            Spacer(Modifier.height(24.dp))
            HorizontalDivider()
            Spacer(Modifier.height(16.dp))
            Text("Ratings & reviews", style = MaterialTheme.typography.titleSmall)
            Spacer(Modifier.height(10.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(MaterialTheme.shapes.medium)
                    .background(MaterialTheme.colorScheme.surfaceVariant)
                    .padding(14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Fixed text; no reviews are fetched here.
                Text(
                    "No reviews yet. Be the first to review this product after your order is delivered.",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            if (similar.isNotEmpty()) {
                Spacer(Modifier.height(24.dp))
                Text("You may also like", style = MaterialTheme.typography.titleSmall)
                Spacer(Modifier.height(10.dp))
                LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // Keying by id keeps each card's identity across updates; Compose requires
                    // these keys to be unique within the row.
                    items(similar, key = { it.id }) { similarItem ->
                        SimilarProductCard(
                            product = similarItem,
                            onClick = { onProductClick(similarItem.id) },
                        )
                    }
                }
            }
            Spacer(Modifier.height(16.dp))
        }
    }

    // Drawn outside the Scaffold so it overlays the whole screen; product is read nullably because
    // this block sits outside the loaded-product branch.
    if (showZoom) {
        Dialog(onDismissRequest = { showZoom = false }) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f),
                contentAlignment = Alignment.TopStart,
            ) {
                // Fit, unlike the Crop on the main image, shows the whole picture inside the
                // square box.
                AsyncImage(
                    model = storageUrl(product?.image),
                    contentDescription = product?.name,
                    contentScale = ContentScale.Fit,
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(MaterialTheme.shapes.large)
                        .background(Color.Black),
                )
                IconButton(
                    onClick = { showZoom = false },
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(8.dp)
                        .clip(CircleShape)
                        .background(Color.Black.copy(alpha = 0.5f)),
                    content = {
                    Icon(Icons.Filled.Close, contentDescription = "Close", tint = Color.White)
                    },
                )
            }
        }
    }
}

/**
 * Renders one fixed-width card in the similar-products row, with the whole card as the tap target
 * and the image, name and selling price stacked.
 */
@Composable
internal fun SimilarProductCard(product: ProductDto, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .width(120.dp)
            .clip(MaterialTheme.shapes.medium)
            .background(MaterialTheme.colorScheme.surface)
            .clickable(onClick = onClick)
            .padding(10.dp),
    ) {
        AsyncImage(
            model = storageUrl(product.image),
            contentDescription = product.name,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .fillMaxWidth()
                .height(90.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(BrandGreenSoft),
        )
        Spacer(Modifier.height(8.dp))
        // Long names are cut at two lines so cards in the row stay a similar height.
        Text(product.name, style = MaterialTheme.typography.labelMedium, maxLines = 2)
        Spacer(Modifier.height(4.dp))
        Text(
            "\u20b9${product.sellingPrice}",
            style = MaterialTheme.typography.labelMedium,
            color = BrandGreenDark,
        )
    }
}
