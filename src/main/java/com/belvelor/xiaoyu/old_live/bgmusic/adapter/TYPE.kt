/*
 * Display modes for `BgMusicAdapter` rows: checkbox selection (LOCAL) or live playback and
 * download controls (LIVE).
 */
package com.belvelor.xiaoyu.old_live.bgmusic.adapter

enum class TYPE {
    LOCAL,
    LIVE,
}
