// Stand-ins for the push-marketing SDK's campaign database types (the SDK is not served): only the
// types that the dao interfaces name.
package campaign

/** Which campaigns an observer wants. */
enum class CampaignFilter

/** A campaign's processing state. */
enum class CampaignState

/** How a stored campaign is updated. */
class CampaignUpdate
