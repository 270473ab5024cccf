/*
 * Renders one video result as a full-width, tappable entry: a cropped thumbnail card with the
 * duration laid over it, then a row with a round author avatar beside the title and a metadata
 * line. Both images are loaded asynchronously through Coil from the model's URLs. A tap anywhere
 * on the entry launches a coroutine that passes the same model to
 * CommandsService.openVideoDetails.
 */
package com.solsalio.youzikmp3.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import com.solsalio.youzikmp3.services.CommandsService
import com.solsalio.youzikmp3.utils.youtube.models.VideoResultModel
import kotlinx.coroutines.launch

@Composable
fun SingleVideoListing(video:VideoResultModel){

    // The scope is tied to this composable's place in the composition, so jobs started from it are
    // cancelled once the entry leaves the composition.
    val coroutineScope = rememberCoroutineScope()
    Column(modifier = Modifier
        .fillMaxWidth().clickable {
            // Each tap launches its own coroutine from the remembered scope, so repeated taps can
            // start several calls.
            coroutineScope.launch{
                CommandsService.openVideoDetails(video)
            }
        },
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

        // The card and the image share a fixed 220dp height, and the corner radius of zero keeps
        // the edges square.
        Card(
            Modifier.height(220.dp), shape = RoundedCornerShape(0.dp),
            content = {
                Image( painter = rememberAsyncImagePainter(video.thumb),
                    contentDescription = null,
                    modifier = Modifier
                        .height(220.dp).fillMaxWidth(),
                    alignment = Alignment.TopCenter,
                    contentScale = ContentScale.Crop
                )

                // Duration badge drawn over the thumbnail
                Row( modifier = Modifier
                    .padding(5.dp),
                    horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Bottom) {
                    // A black background at 70% opacity keeps the white duration text readable on
                    // any thumbnail.
                    Box(modifier = Modifier
                        .clip(RoundedCornerShape(4.dp))
                        .background(Color.Black.copy(alpha = 0.7f))
                    ) {
                        Text(text = video.duration,
                            modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
                            color = Color.White,
                            fontSize = 12.sp,
                        )
                    }

                }

            }
        )

        // The fixed 55dp height fits the avatar and, at most, two title lines plus the metadata
        // line.
        Row(modifier = Modifier
            .padding(12.dp)
            .height(55.dp), horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top) {

            Column(){
                Image(
                    painter = rememberAsyncImagePainter(video.authorImgUrl),
                    contentDescription = null,
                    modifier = Modifier
                        .size(32.dp)
                        .clip(CircleShape)
                )

            }
            Column(modifier = Modifier.padding(start = 10.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // The title is capped at two lines so long titles cannot push the metadata line
                // out of the fixed-height row.
                Text(text = video.title,
                    fontSize = 14.sp,
                    maxLines = 2)
                Box(modifier = Modifier.padding(top = 2.dp)){
                    // The three values are joined with bullets exactly as the model holds them,
                    // with no formatting here.
                    Text(text = "${video.author} • ${video.viewCount} • ${video.publishedAt}", color = Color(0xFF666666), fontSize = 12.sp)
                }

            }

        }


    }
}
