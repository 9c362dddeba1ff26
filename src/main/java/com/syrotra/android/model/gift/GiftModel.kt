/*
 * Gift catalogue entry, with a companion that builds fixed sample gifts. Data-class equality
 * covers every constructor property, including the mutable selected flag, so toggling selection
 * changes equals and hashCode. isBestValue and selected default to false.
 */
package com.syrotra.android.model.gift

data class GiftModel(
    val id: Int,
    val name: String,
    val value: Int,
    val created_at: String,
    val updated_at: String,
    val isBestValue: Boolean = false,
    val sortOrder: Int,
    val imageUrl: String,
    var selected: Boolean = false,
) {
    companion object {
        /**
         * Each call builds a new three-item list with ids 1, 2 and 3, value 1, sortOrder 0, blank
         * dates and image URLs, and selected left false.
         */
        fun mocks() = listOf(
            GiftModel(
                id = 1,
                name = "Rosey Rose",
                value = 1,
                created_at = "",
                updated_at = "",
                isBestValue = false,
                sortOrder = 0,
                imageUrl = "",
            ),
            GiftModel(
                id = 2,
                name = "Saranghae",
                value = 1,
                created_at = "",
                updated_at = "",
                isBestValue = false,
                sortOrder = 0,
                imageUrl = "",
            ),
            GiftModel(
                id = 3,
                name = "Mystery Gift?",
                value = 1,
                created_at = "",
                updated_at = "",
                isBestValue = false,
                sortOrder = 0,
                imageUrl = "",
            )
        )
    }
}
