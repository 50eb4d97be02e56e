/*
 * Draws a device instruction screen: InstructionView puts a fixed top bar above a scrolling list
 * of step pages, chosen by the state's instructionType. Each step is drawn by Page. renderTopBar
 * reads the same instructionType for the bar title, so the title and the listed steps always
 * match. Page stacks an optional vector icon, an optional bitmap image, an optional heading and a
 * body text, in that order. Apart from the remembered scroll position, the screen holds no state
 * and reads everything from InstructionState on each composition.
 */
package com.calbevo.covid19.instruction

import android.app.Activity

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calbevo.covid19.R
import com.calbevo.theme.ThemeTokens
import com.calbevo.theme.typography

@Composable
fun InstructionView(viewModel: InstructionState) {
    Column {
        // The bar is drawn outside the scrolling Column, so it stays in place while the steps
        // scroll beneath it.
        renderTopBar(viewModel)
        // Scrollable because several image pages together can exceed the screen height.
        Column(modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState())) {
            // Each branch lists its steps top to bottom; the 32dp Spacer after the last page
            // leaves room at the end of the scroll.
            when (viewModel.instructionType) {
                // Every step in this branch passes a vector icon through the icon parameter, so no
                // bitmap is loaded.
                InstructionType.Pulsox -> {
                    Page(
                        title = "Łączenie z pulsoksymetrem",
                        text = "Włącz pulsoksymetr poprzez krótkie wciśnięcie przycisku. Przed badaniem nocnym sprawdź, czy jest w pełni naładowany.",
                        icon = ImageVector.vectorResource(id = R.drawable.ic_onpoint)
                    )

                    Spacer(Modifier.height(32.dp))

                    Page(
                        title = "Nakładanie pulsoksymetru",
                        text = "Załóż pulsoksymetr poprzez nałożenie go na palec wskazujący lub serdeczny. Upewnij się, że pulsoksymetr jest odpowiednio zaciśnięty.",
                        icon = ImageVector.vectorResource(id = R.drawable.ic_sensor_sleeve)
                    )

                    Spacer(Modifier.height(32.dp))

                    Page(
                        title = "Rozpoczęcie pomiaru",
                        text = "Poczekaj, aż na wyświetlaczu pulsoksymetru pojawią się wartości saturacji krwi oraz tętna.",
                        icon = ImageVector.vectorResource(id = R.drawable.ic_pulse_test)
                    )

                    Spacer(Modifier.height(32.dp))
                }

                // The first step passes a raster drawable through image, loaded with
                // ImageBitmap.imageResource, not through icon as in the first branch.
                InstructionType.Aidmed -> {
                    Page(
                        title = "Nakładanie Aidmeda",
                        text = "Umieść rejestrator na opasce, przypinając go za pomocą dwóch zaczepów znajdujących się w tylnej części urządzenia.",
                        image = ImageBitmap.imageResource(id = R.drawable.ic_aidmed)
                    )

                    Spacer(Modifier.height(32.dp))

                    // Text-only step: no icon or image is passed.
                    Page(
                        title = "Łączenie z Aidmedem",
                        text = "Włącz rejestrator poprzez krótkie wciśnięcie Przycisku Wielofunkcyjnego. Urządzenie powinno pozostawać w pozycji równoległej do ciała."
                    )

                    Spacer(Modifier.height(32.dp))
                }

                // These two pages have no Spacer between them. They form one visual step: a
                // bitmap, a heading and then two body texts.
                InstructionType.NasalCannula -> {
                    Page(
                        title = "Nakładanie kaniuli",
                        text = "Umieść wypustki donosowe kaniuli w nozdrzach. Następnie przewody załóż za uszy tak, aby rozwidlenie przewodów znajdowało się pod brodą, a całość była napięta.",
                        image = ImageBitmap.imageResource(id = R.drawable.ic_nasal_cannula)
                    )

                    // With a null title this Page skips its heading, and with no Spacer before it,
                    // it reads as a continuation of the cannula step above.
                    Page(
                        title = null,
                        text = "Wciśnij złącze filtra w odpowiednie miejsce w bocznej części rejestratora. Umieść końcówkę kaniuli w złączu filtra, wkręcając ją."
                    )

                    Spacer(Modifier.height(32.dp))
                }
            }
        }
    }
}

/**
 * Icon and image each fill the width, minus 32dp of padding on every side, and scale with
 * ContentScale.Fit while keeping their aspect ratio. On a 360dp-wide screen, for example, the
 * picture fits into 360 − 64 = 296dp of width. Headings and body text are inset by only 16dp, so
 * pictures sit narrower than the text.
 */
@Composable
fun Page(title: String?,
         text: String,
         icon: ImageVector? = null,
         image: ImageBitmap? = null) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // Icon and image are independent; passing both shows the icon first, and passing neither
        // leaves a text-only page.
        icon?.let {
            Image(icon, null,
                contentScale = ContentScale.Fit,
                alignment = Alignment.Center,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp, vertical = 32.dp))
        }

        image?.let {
            Image(image, null,
                contentScale = ContentScale.Fit,
                alignment = Alignment.Center,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp, vertical = 32.dp))
        }

        // The heading uses titleColor at 24sp, while the body below uses hintColor at 20sp. Size
        // and colour are the only differences between the two text styles here.
        title?.let {
            Text(
                text = title,
                modifier = Modifier.padding(horizontal = 16.dp),
                color = ThemeTokens.instance.titleColor,
                fontSize = 24.sp
            )
        }

        // The 16dp gap stays even when the title is null, so text-only pages keep the same top
        // spacing.
        Spacer(Modifier.height(16.dp))

        // The body text is always drawn, so every Page shows at least this text, even when title,
        // icon and image are all absent.
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 16.dp),
            color = ThemeTokens.instance.hintColor,
            fontSize = 20.sp
        )
    }
}

@Composable
private fun renderTopBar(state: InstructionState) {
    // The context is read during composition and captured by the onBack lambda. The cast happens
    // only when back is tapped, not when the bar is drawn.
    val context = LocalContext.current
    // Back assumes the composition's context is an Activity; it finishes that Activity rather than
    // navigating within it.
    val onBack = { (context as Activity).finish() }
    TopAppBar(title = {
        val title = when (state.instructionType) {
            InstructionType.Pulsox -> "Pulsoksymetr"
            InstructionType.Aidmed -> "Aidmed"
            InstructionType.NasalCannula -> "Kaniula"
        }

        Text(
            text = title,
            style = typography.h6.copy(color = ThemeTokens.cardBorderColor)
        )
    }, navigationIcon = {
        IconButton(onClick = onBack) {
            // The arrow is drawn at 20dp inside the IconButton's own touch area. The button's
            // size, not the image size, sets the tappable region.
            Image(ImageVector.vectorResource(id = R.drawable.ic_back_arrow_white_24), null,
                modifier = Modifier.size(20.dp),
                colorFilter = ColorFilter.tint(ThemeTokens.instance.cardBorderColor))
        }
    }, actions = { }, backgroundColor = ThemeTokens.instance.trackColor)
    // The 1dp divider separates the bar from the scrolling content.
    Divider(Modifier.height(1.dp))
}
