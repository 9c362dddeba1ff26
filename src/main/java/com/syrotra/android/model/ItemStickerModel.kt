/*
 * Holds a sticker's numeric id and link, both of which can change.
 */
package com.syrotra.android.model

class ItemStickerModel(var id: Int, var link: String)
