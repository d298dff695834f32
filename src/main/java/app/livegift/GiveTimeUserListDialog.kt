/*
 * A RecyclerView adapter over a list of UserListItem rows that grows: setUsers appends a page and
 * clear empties it, and each is followed by a full notifyDataSetChanged. Binding a row sets the
 * nickname and loads the avatar with Glide, bound to the activity. A tap on the row gives the
 * registered listener a LiveUserResp built from the item's id, avatar and nickname.
 */
package app.livegift

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.userlist.UserListItem
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.app.entity.response.LiveUserResp
import com.bumptech.glide.Glide

/**
 * The list of users who can be given free time (the adapter of GiveTimeUserListActivity's
 * IRecyclerView). A tap hands the user on as a LiveUserResp.
 */
class GiveTimeUserListDialog(private val activity: Activity) :
    RecyclerView.Adapter<GiveTimeUserListDialog.UserHolder>() {

    interface OnUserClickListener {
        fun onUserClick(entity: LiveUserResp?)
    }

    class UserHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * addAll copies the elements, so later changes to the caller's list don't reach the adapter.
     */
    private val users = ArrayList<UserListItem>()
    private var listener: OnUserClickListener? = null

    fun clear() {
        users.clear()
        notifyDataSetChanged()
    }

    /** Appends a page of users. */
    fun setUsers(list: List<UserListItem>) {
        users.addAll(list)
        notifyDataSetChanged()
    }

    fun setOnUserClickListener(listener: OnUserClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserHolder =
        UserHolder(LayoutInflater.from(activity).inflate(R.layout.item_give_time_user, parent, false))

    override fun onBindViewHolder(holder: UserHolder, position: Int) {
        val item = users[position]
        holder.itemView.findViewById<TextView>(R.id.tv_name).text = item.nickname
        val avatarView = holder.itemView.findViewById<ImageView>(R.id.avatar)
        // Glide is not called once the activity is finishing, because Glide rejects requests for a
        // destroyed activity.
        if (!activity.isFinishing && !item.avatar.isNullOrEmpty()) {
            Glide.with(activity).load(item.avatar).into(avatarView)
        } else {
            // A recycled holder can still carry an earlier row's request. Clearing it and nulling
            // the drawable keeps that avatar off a row that has none.
            if (!activity.isFinishing) Glide.with(activity).clear(avatarView)
            avatarView.setImageDrawable(null)
        }
        // The listener is read at tap time, so one set after binding still gets the tap; with none
        // set, the tap does nothing.
        holder.itemView.setOnClickListener {
            listener?.onUserClick(LiveUserResp(item.userId, item.avatar, item.nickname))
        }
    }

    override fun getItemCount(): Int = users.size
}
