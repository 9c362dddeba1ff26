/*
 * Shows a chat conversation in a RecyclerView, one row per message, using a layout that holds a
 * day header, a group for the user's own messages and a group for the other side's. Each bind
 * shows one group, chosen by comparing the sender with the user id, and then shows the text or
 * image part for the message type. Messages sit in mData: setChats appends a batch in reverse
 * order, while single messages go in at index 0. Placeholder rows for photos being sent are found
 * by timestamp and then either filled in or removed. Every change calls notifyDataSetChanged, so
 * all rows rebind.
 */
package com.syrotra.android.ui.chatspage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.syrotra.android.R
import com.syrotra.android.model.chat.MessageChatModel
import com.syrotra.android.ui.card.ImageSlideDialog
import com.syrotra.android.ui.splash.SplashActivity
import com.syrotra.android.utils.extension.arguments
import com.syrotra.android.utils.extension.showDialog
import com.syrotra.android.utils.onItemClickListenner

import java.text.SimpleDateFormat
import java.util.Date

class MessageChatsAdapter(val context: Context) : RecyclerView.Adapter<MessageChatsAdapter.ViewHolder>() {

    /**
     * Index 0 is where single messages are inserted, and onBindViewHolder treats position 0 apart
     * from the rest: it hides the time label and uses the corner bubble background.
     */
    private val mData = ArrayList<MessageChatModel>()
    /**
     * Day string of the last row bound, written by onBindViewHolder. It only picks which header
     * branch runs; both branches apply the same next-row rule.
     */
    private var mMonth = ""
    /**
     * Read once, when the adapter is built. If SplashActivity.User.id changes later, this adapter
     * keeps the old id and keeps sorting rows by it.
     */
    private var mMeId = SplashActivity.User.id
    /**
     * Click handlers are attached only if a listener is already set when a row binds. Rows bound
     * before setListener get no listener click.
     */
    private var mListener: onItemClickListenner? = null

    /**
     * Finds every child view once per inflated row. The "Friends" and "Me" fields mirror each
     * other, so each branch in onBindViewHolder sets only one side.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val fLinearTime = view.findViewById<LinearLayout>(R.id.adapterItemChats_linear_time)
        val fTxtTime = view.findViewById<TextView>(R.id.adapterItemChats_txt_date)

        val fLinearFriends = view.findViewById<LinearLayout>(R.id.adapterItemChats_linear_friends)
        val fLinearTextFriends = view.findViewById<LinearLayout>(R.id.adapterItemChats_linear_text_friends)
        val fTxtTextFriends = view.findViewById<TextView>(R.id.adapterItemChats_txt_content_friends)
        val fTxtTimeTextFriends = view.findViewById<TextView>(R.id.adapterItemChats_txt_time_chats_text_friends)
        val fLinearImgFriends = view.findViewById<LinearLayout>(R.id.adapterItemChats_linear_img_friends)
        val fImgImgFriends = view.findViewById<ImageView>(R.id.adapterItemChats_img_chats_friends)
        val fTxtImgTimeFriends = view.findViewById<TextView>(R.id.adapterItemChats_txt_time_chats_img_friends)

        val fLinearMe = view.findViewById<LinearLayout>(R.id.adapterItemChats_linear_me)
        val fLinearTextMe = view.findViewById<LinearLayout>(R.id.adapterItemChats_linear_text_me)
        val fTxtTextMe = view.findViewById<TextView>(R.id.adapterItemChats_txt_content_me)
        val fTxtTimeTextMe = view.findViewById<TextView>(R.id.adapterItemChats_txt_time_chats_text_me)
        val fLinearImgMe = view.findViewById<LinearLayout>(R.id.adapterItemChats_linear_img_me)
        val fImgImgMe = view.findViewById<ImageView>(R.id.adapterItemChats_img_chats_me)
        val fTxtImgTimeMe = view.findViewById<TextView>(R.id.adapterItemChats_txt_time_chats_img_me)
    }

    // "A" marks own messages, "B" the other side's; only for up to six messages
    fun getChatTypeList(): List<String> {
        // Returns one empty string for an empty list and an empty list for more than six messages.
        // Three messages, where only the first is from the user, give ["A", "B", "B"].
        val list = ArrayList<String>()
        if (mData.size == 0) {
            list.add("")
            return list
        }
        if (mData.size > 6) {
            return list
        }
        for ((i, model) in mData.withIndex()) {
            if (i > 5) {
                break
            }
            if (model.fromID == mMeId) {
                list.add("A")
            } else {
                list.add("B")
            }
        }
        return list
    }

    /**
     * Appends, not replaces, so passing the same batch twice adds the messages twice. A batch [m1,
     * m2, m3] is added as m3, m2, m1.
     */
    fun setChats(messages : ArrayList<MessageChatModel>) {
        mData.addAll(messages.reversed())
        notifyDataSetChanged()
    }

    fun setOneChat(ms : MessageChatModel) {
        // Uses MessageChatModel's equals. If a match is found, that entry is replaced where it
        // stands; if not, the message goes to the top at index 0.
        val i = mData.indexOf(ms)
        if (i >= 0) {
            mData[i] = ms
        } else {
            mData.add(0, ms)
        }
        notifyDataSetChanged()
    }

    /**
     * Finds the first PLACE_HOLDER whose timestamp equals that of ms and copies the fields of ms
     * into it. The same object stays in the list, and its own width and height are kept. If no
     * placeholder matches, it acts like setOneChat.
     */
    fun replacePlaceHolderSubmittedPhoto(ms: MessageChatModel) {
        var isUpdated = false
        for (msg in mData) {
            if (msg.type == MessageType.PLACE_HOLDER.value) {
                if (msg.timestamp == ms.timestamp) {
                    isUpdated = true
                    msg.apply {
                        type = ms.type
                        messageId = ms.messageId
                        seen = ms.seen
                        fromID = ms.fromID
                        toID = ms.toID
                        content = ms.content
                        timestamp = ms.timestamp
                    }
                    break
                }
            }
        }
        if (!isUpdated) {
            val i = mData.indexOf(ms)
            if (i >= 0) {
                mData[i] = ms
            } else {
                mData.add(0, ms)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Removes the first PLACE_HOLDER with this timestamp, and notifies only if one was found. A
     * timestamp with no match leaves the list and the views as they are.
     */
    fun removePlaceHolder(timestamp: Long) {
        var placeHolder: MessageChatModel? = null
        for (msg in mData) {
            if (msg.type == MessageType.PLACE_HOLDER.value) {
                if (msg.timestamp == timestamp) {
                    placeHolder = msg
                    break
                }
            }
        }
        if (placeHolder != null) {
            mData.remove(placeHolder)
            notifyDataSetChanged()
        }
    }

    fun setListener(listener : onItemClickListenner) {
        this.mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_item_chats, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = mData[position]
        // Both formats use the device's default locale and time zone, so the header and time text
        // change with device settings.
        val sdfDay = SimpleDateFormat("MMM dd")
        val sdfTime = SimpleDateFormat("h:mm a")
        // The timestamp is taken as seconds and turned into milliseconds. The multiply is done on
        // Long, so it does not overflow. A null timestamp throws here, as does a null timestamp on
        // the next row below.
        val dateDay = Date(model.timestamp!! * 1000)
        val strDay = sdfDay.format(dateDay)
        // Lowercasing turns a formatted "3:05 PM" into "3:05 pm".
        val strTime = sdfTime.format(dateDay).toLowerCase()
        // The day header is hidden when the following message is on the same day
        if (strDay != mMonth) {
            mMonth = strDay
            // The header shows when the next row is on another day or there is no next row.
            // Example: rows 0 and 1 on "Mar 03" and row 2 on "Mar 02". Row 0 is hidden, row 1
            // shows "Mar 03", and row 2, the last row, shows "Mar 02".
            if (mData.size > position + 1) {
                val next = sdfDay.format(Date(mData[position + 1].timestamp!! * 1000))
                if (next == strDay) {
                    holder.fLinearTime.visibility = View.GONE
                } else {
                    holder.fLinearTime.visibility = View.VISIBLE
                    holder.fTxtTime.text = strDay
                }
            } else {
                holder.fLinearTime.visibility = View.VISIBLE
                holder.fTxtTime.text = strDay
            }
        } else {
            if (mData.size > position + 1) {
                val next = sdfDay.format(Date(mData[position + 1].timestamp!! * 1000))
                if (next == strDay) {
                    holder.fLinearTime.visibility = View.GONE
                } else {
                    holder.fLinearTime?.visibility = View.VISIBLE
                    holder.fTxtTime.text = strDay
                }
            } else {
                holder.fLinearTime?.visibility = View.VISIBLE
                holder.fTxtTime.text = strDay
            }
        }
        // Anything not sent by mMeId, including a null fromID, goes to the other side's group
        // below.
        if (model.fromID == mMeId) {
            holder.fLinearFriends.visibility = View.GONE
            holder.fLinearMe.visibility = View.VISIBLE
            if (model.type == MessageType.TEXT.value) {
                holder.fLinearImgMe.visibility = View.GONE
                holder.fLinearTextMe.visibility = View.VISIBLE
                holder.fTxtTextMe.visibility = View.VISIBLE
                holder.fTxtTextMe.text = model.content
                holder.fTxtTimeTextMe.text = strTime
                // Only the row at position 0 drops its time label and gets the corner background.
                // Every other row shows the time and the plain bubble.
                if (position == 0) {
                    holder.fTxtTimeTextMe.visibility = View.GONE
                    holder.fTxtTextMe.setBackgroundResource(R.drawable.bg_chat_me_conner)
                } else {
                    holder.fTxtTimeTextMe.visibility = View.VISIBLE
                    holder.fTxtTextMe.setBackgroundResource(R.drawable.bg_chat_me)
                }
            } else if (model.type == MessageType.STICKER.value) {
                holder.fLinearImgMe.visibility = View.VISIBLE
                holder.fLinearTextMe.visibility = View.GONE
                holder.fImgImgMe.visibility = View.VISIBLE
                holder.fTxtImgTimeMe.text = strTime
                // Stickers get a fixed 280 by 280 square, set in pixels through the layout params,
                // whatever the image size is.
                val size = 280
                holder.fImgImgMe.layoutParams.width = size
                holder.fImgImgMe.layoutParams.height = size
                Glide.with(context)
                    .load(model.content)
                    .into(holder.fImgImgMe)

                if (mListener != null) {
                    // Passes adapterPosition read at click time, not the bound position, so the
                    // index stays right after inserts. It is -1 (NO_POSITION) while the row is
                    // being removed.
                    holder.fImgImgMe.setOnClickListener { mListener?.onClick(holder.adapterPosition) }
                }
                if (position == 0) {
                    holder.fTxtImgTimeMe.visibility = View.GONE
                } else {
                    holder.fTxtImgTimeMe.visibility = View.VISIBLE
                }
            } else if (model.type == MessageType.PHOTO.value) {
                holder.fLinearImgMe.visibility = View.VISIBLE
                holder.fLinearTextMe.visibility = View.GONE
                holder.fImgImgMe.visibility = View.VISIBLE
                holder.fTxtImgTimeMe.text = strTime
                // The aspect ratio is height over width, and the width is fixed at 600 px.
                // Example: width 800 and height 600 give a ratio of 0.75, so the view is 600 by
                // 450. A null width or height throws.
                val ratio = model.height!!.toFloat() / model.width!!
                holder.fImgImgMe.layoutParams.width = 600
                holder.fImgImgMe.layoutParams.height = (600 * ratio).toInt()
                Glide.with(context)
                    .load(model.content)
                    .into(holder.fImgImgMe)

                // The listener only gates this handler. A click opens ImageSlideDialog with this
                // one photo URL at index 0, and only when the context is an AppCompatActivity; the
                // listener's onClick is never called here.
                if (mListener != null) {
                    holder.fImgImgMe.setOnClickListener {
                        if (context is AppCompatActivity) {
                            context.supportFragmentManager.showDialog(ImageSlideDialog().arguments {
                                putStringArrayList(ImageSlideDialog.KEY_URLS, arrayListOf(model.content))
                                putInt(ImageSlideDialog.CURRENT_POSITION, 0)
                            })
                        }
                    }
                }
                if (position == 0) {
                    holder.fTxtImgTimeMe.visibility = View.GONE
                } else {
                    holder.fTxtImgTimeMe.visibility = View.VISIBLE
                }
            } else if (model.type == MessageType.PLACE_HOLDER.value) {
                // Sized from the model's width and height like a photo, but shows the local
                // loading drawable. Later, replacePlaceHolderSubmittedPhoto turns this same entry
                // into the real message.
                holder.fLinearImgMe.visibility = View.VISIBLE
                holder.fLinearTextMe.visibility = View.GONE
                holder.fImgImgMe.visibility = View.VISIBLE
                holder.fTxtImgTimeMe.text = strTime
                val ratio = model.height!!.toFloat() / model.width!!
                holder.fImgImgMe.layoutParams.width = 600
                holder.fImgImgMe.layoutParams.height = (600 * ratio).toInt()
                Glide.with(context)
                    .load(R.drawable.loadingimage)
                    .into(holder.fImgImgMe)

                if (mListener != null) {
                    holder.fImgImgMe.setOnClickListener { mListener?.onClick(holder.adapterPosition) }
                }
                if (position == 0) {
                    holder.fTxtImgTimeMe.visibility = View.GONE
                } else {
                    holder.fTxtImgTimeMe.visibility = View.VISIBLE
                }
            }
        } else {
            // This side has no PLACE_HOLDER branch. A placeholder from another sender would go to
            // the final else branch.
            holder.fLinearFriends.visibility = View.VISIBLE
            holder.fLinearMe.visibility = View.GONE
            if (model.type == MessageType.TEXT.value) {
                holder.fLinearImgFriends.visibility = View.GONE
                holder.fLinearTextFriends.visibility = View.VISIBLE
                holder.fTxtTextFriends.visibility = View.VISIBLE
                holder.fTxtTextFriends.text = model.content
                holder.fTxtTimeTextFriends.text = strTime
                if (position == 0) {
                    holder.fTxtTimeTextFriends.visibility = View.GONE
                    holder.fTxtTextFriends.setBackgroundResource(R.drawable.bg_chat_friends_conner)
                } else {
                    holder.fTxtTimeTextFriends.visibility = View.VISIBLE
                    holder.fTxtTextFriends.setBackgroundResource(R.drawable.bg_chat_friends)
                }
            } else if (model.type == MessageType.STICKER.value) {
                holder.fLinearImgFriends.visibility = View.VISIBLE
                holder.fLinearTextFriends.visibility = View.GONE
                holder.fImgImgFriends.visibility = View.VISIBLE
                holder.fTxtImgTimeFriends.text = strTime
                val size = 280
                holder.fImgImgFriends.layoutParams.width = size
                holder.fImgImgFriends.layoutParams.height = size
                Glide.with(context)
                    .load(model.content)
                    .into(holder.fImgImgFriends)

                if (mListener != null) {
                    holder.fImgImgFriends.setOnClickListener { mListener?.onClick(holder.adapterPosition) }
                }
                if (position == 0) {
                    holder.fTxtImgTimeFriends.visibility = View.GONE
                } else {
                    holder.fTxtImgTimeFriends.visibility = View.VISIBLE
                }
            } else if (model.type == MessageType.PHOTO.value) {
                holder.fLinearImgFriends.visibility = View.VISIBLE
                holder.fLinearTextFriends.visibility = View.GONE
                holder.fImgImgFriends.visibility = View.VISIBLE
                holder.fTxtImgTimeFriends.text = strTime
                // Same sizing as the user's photos: a fixed 600 px width and a height scaled by
                // height over width.
                val ratio = model.height!!.toFloat() / model.width!!
                holder.fImgImgFriends.layoutParams.width = 600
                holder.fImgImgFriends.layoutParams.height = (600 * ratio).toInt()
                Glide.with(context)
                    .load(model.content)
                    .into(holder.fImgImgFriends)

                if (mListener != null) {
                    holder.fImgImgFriends.setOnClickListener {
                        if (context is AppCompatActivity) {
                            context.supportFragmentManager.showDialog(ImageSlideDialog().arguments {
                                putStringArrayList(ImageSlideDialog.KEY_URLS, arrayListOf(model.content))
                                putInt(ImageSlideDialog.CURRENT_POSITION, 0)
                            })
                        }
                    }
                }
                if (position == 0) {
                    holder.fTxtImgTimeFriends.visibility = View.GONE
                } else {
                    holder.fTxtImgTimeFriends.visibility = View.VISIBLE
                }
            } else {
                // Any type other than text, sticker or photo ends up here. The content is loaded
                // as an image, and the ImageView's layout params are not changed, so it keeps the
                // size left from an earlier bind of this recycled row.
                holder.fLinearImgFriends.visibility = View.VISIBLE
                holder.fLinearTextFriends.visibility = View.GONE
                holder.fImgImgFriends.visibility = View.VISIBLE
                holder.fTxtImgTimeFriends.text = strTime
                Glide.with(context)
                    .load(model.content)
                    .into(holder.fImgImgFriends)

                if (mListener != null) {
                    holder.fImgImgFriends.setOnClickListener { mListener?.onClick(holder.adapterPosition) }
                }
                // Same rule as the other branches: only the row at position 0 hides its time
                // label.
                if (position == 0) {
                    holder.fTxtImgTimeFriends.visibility = View.GONE
                } else {
                    holder.fTxtImgTimeFriends.visibility = View.VISIBLE
                }
            }
        }
    }

}
