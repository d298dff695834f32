package app.userlist

/** One row of the give-time user list (GiveTimePresenter fills it, GiveTimeUserListDialog shows it). */
class UserListItem {
    var avatar: String? = null
    var nickname: String? = null
    var userId: Int? = null
}
