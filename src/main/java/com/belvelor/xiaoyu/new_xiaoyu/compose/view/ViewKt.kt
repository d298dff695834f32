/*
 * Compose building blocks for list and settings screens. ConsultantListItemView draws one
 * consultant card from a HomeRecommendTalentBeanItem: avatar on the left, then name with a chat
 * badge, optional labels, a divider and the introduction. OrdinaryTitle and SettingItemView hold
 * no state and pass their clicks to caller lambdas, so navigation and actions live with the
 * caller.
 */
package com.belvelor.xiaoyu.new_xiaoyu.compose.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.LocalImageLoader
import coil.compose.rememberImagePainter
import coil.transform.RoundedCornersTransformation

import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.bean.HomeRecommendTalentBeanItem
import com.belvelor.xiaoyu.new_xiaoyu.utils.UserRemarkUtils

@Composable
fun ConsultantListItemView(listData: HomeRecommendTalentBeanItem) {

    // The card has a fixed 120dp height, and the 100x120dp avatar fills it top to bottom.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(120.dp)
            .background(
                colorResource(id = R.color.ds), RoundedCornerShape(10.dp)
            ),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {

        // A null avatar becomes an empty string. The bitmap gets 20px rounded corners and a
        // crossfade, and Crop fills the 100x120dp box by cutting off the overflow instead of
        // letterboxing.
        Image(painter = rememberImagePainter(data = listData.avatar?:"",
            imageLoader = LocalImageLoader.current,
            builder = {
                transformations(RoundedCornersTransformation(20f))
                crossfade(true)
            }),
            contentDescription = "image",
            modifier = Modifier
                .size(100.dp, 120.dp),
            contentScale = ContentScale.Crop
        )

        // In the Row this column is measured after the image, so fillMaxWidth takes only the width
        // left beside the 100dp avatar.
        Column(modifier = Modifier
            .fillMaxWidth()
            .padding(start = 8.dp, top = 14.dp, end = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // A non-null remark for the uid wins over nickname, which wins over "". weight(1f)
                // lets the name shrink and ellipsize, so the 72dp badge keeps its full size.
                Text(text = UserRemarkUtils.getInstance().getNicknameByUserId(listData.uid) ?: listData.nickname ?: "",
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = 10.dp),
                    color = colorResource(id = R.color.dz),
                    maxLines = 1,
                    fontSize = 18.sp,
                    overflow = TextOverflow.Ellipsis
                )
                // A 12dp corner radius is half the 24dp height, which gives the badge fully round
                // ends.
                Box(
                    modifier = Modifier
                        .size(72.dp, 24.dp)
                        .background(colorResource(id = R.color.dq), RoundedCornerShape(12.dp)),
                ) {
                    Text(text = "私聊",
                        modifier = Modifier.align(Alignment.Center),
                        fontSize = 14.sp,
                        color = colorResource(id = 2131099732))
                }

            }

            // With labels null or empty, no label line is drawn and the divider sits right under
            // the name row. For example, labels ["a","b"] give "a b ".
            if (!listData.labels.isNullOrEmpty()) {
                // Labels joined with a trailing space after each one
                var lable = ""
                listData.labels!!.forEach {
                    lable += "$it "
                }
                Text(
                    text = lable,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    color = colorResource(id = R.color.dz),
                    fontSize = 12.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }

            Divider(
                modifier = Modifier.padding(top = 5.dp),
                color = colorResource(id = R.color.df),
                thickness = 0.5.dp
            )
            // fillMaxHeight takes whatever height the column has left inside the 120dp card. The
            // introduction is centred in that space and cut to two lines.
            Box(
                modifier = Modifier.fillMaxHeight()
            ) {
                Text(text = listData.introduce,
                    modifier = Modifier.align(Alignment.Center),
                    fontSize = 14.sp,
                    color = colorResource(id = R.color.dn),
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}

@Composable
fun OrdinaryTitle(title:String,returnClick: () -> Unit) {
    // Back icon and title overlap in one Box, so the title is centred on the full width rather
    // than on the space beside the icon.
    Box(modifier = Modifier
        .fillMaxWidth()
        .padding(top = 6.dp)) {
        // The padding comes before clickable, so the 10dp start padding is not part of the touch
        // area. Only the icon itself triggers returnClick.
        Image(painter = painterResource(id = R.drawable.ic_back), contentDescription = "back",
            modifier = Modifier
                .padding(start = 10.dp)
                .clickable {
                    returnClick()
                }
        )
        Text(text = title,
            modifier = Modifier.align(Alignment.Center),
            fontSize = 18.sp,
            color = colorResource(id = R.color.dz),
            textAlign = TextAlign.Center)
    }
}

@Preview
@Composable
fun Preview() {

}

@Composable
fun SettingItemView(content:String, onClick: () -> Unit) {
    // Modifier order sets the look. The padding stays outside the card, height then gives the
    // white card 46dp, for a 56dp total with the 10dp top gap. clickable comes last, so it covers
    // only the card and not the margins.
    Box(modifier = Modifier
        .fillMaxWidth()
        .padding(start = 20.dp, top = 10.dp, end = 20.dp)
        .height(46.dp)
        .background(Color.White, RoundedCornerShape(10.dp))
        .clickable { onClick() }
    ) {
        // Label and arrow share one Box, pinned to the centre-start and centre-end edges.
        Text(text = content,
            modifier = Modifier
                .padding(start = 15.dp)
                .align(Alignment.CenterStart),
            fontSize = 16.sp,
            color = colorResource(id = R.color.dz),
            textAlign = TextAlign.Center)
        Image(painter = painterResource(id = R.drawable.item_next_icon), contentDescription = "next",
            modifier = Modifier
                .padding(end = 15.dp)
                .align(Alignment.CenterEnd)
        )
    }
}
