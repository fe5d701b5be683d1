// Stand-in for the push-marketing SDK's stored campaign row (the SDK is not served).
package entity

class CampaignEntity
