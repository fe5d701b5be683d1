// Stand-in for the push-marketing SDK's campaign statistics row (the SDK is not served).
package stats

class CampaignStat
