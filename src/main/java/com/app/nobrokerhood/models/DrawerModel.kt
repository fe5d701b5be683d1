package com.app.nobrokerhood.models

/** One row of the side drawer: its [group] (kind, title, state) and the [groupItems] a group expands to. */
class DrawerModel(var group: Group? = null, var groupItems: List<GroupItem>? = null) {

    /** [viewType]: header, footer, multiline, version, group or webview. */
    class Group(var viewType: String? = null, var title: String? = null, var isExpanded: Boolean? = null, var webUrl: String? = null)

    /** An item opens its [url], or else its app [screen]. */
    class GroupItem(var title: String? = null, var url: String? = null, var screen: String? = null)
}
