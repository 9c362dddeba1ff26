/*
 * Named sticker group holding a list of ItemStickerModel entries.
 */
package com.syrotra.android.model

class StickersModel(
    val name: String,
    var items: List<ItemStickerModel>
)
