/*
 * Captures the DiscoverData generic type so Jackson can deserialize into it.
 */
package com.syrotra.android.ui.chatspage

import com.syrotra.android.utils.room.entity.DiscoverData
import com.fasterxml.jackson.core.type.TypeReference

class DiscoverDataTypeReference : TypeReference<DiscoverData>()
