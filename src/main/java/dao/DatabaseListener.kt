package dao

import transaction.DbTransaction
import entity.CampaignEntity
import stats.CampaignStat

/**
 * An interface class which will be used by [DatabaseManager] to call back when any operation is
 * done internally.
 *
 */
interface DatabaseListener {

  /**
   * Will be called in onCountChanged for SQLite Operations.
   *
   * @param coreCount to update
   */
  fun onCountChanged(coreCount: Int)

  /**
   * Will be called in for update SQLite Operations.
   *
   * @param campaign The campaign to update.
   * @param retryCount The retry count of the campaign.
   * @param campaignState New campaign state
   */
  fun onCampaignStateChanged(
    campaign: CampaignEntity,
    retryCount: Int,
    campaignState: String,
  )

  /**
   * Will be called in for update SQLite Operations.
   *
   * @param transaction Low level sdk api.
   * @param stat CampaignStat.
   * @param entity The campaign to update.
   */
  fun onCampaignUpdated(transaction: DbTransaction, stat: CampaignStat, entity: CampaignEntity)

  /**
   * Will be called in for update SQLite Operations.
   *
   * @param retryCount The new retry count.
   * @param primaryKey The campaign to update.
   */
  fun onRetryUpdated(retryCount: Int, primaryKey: String)

  /**
   * Will be called in for insert SQLite Operations.
   *
   * @param transaction Low level sdk api.
   * @param campaigns List of campaigns to insert.
   */
  fun onCampaignsLoaded(transaction: DbTransaction, campaigns: List<CampaignEntity>)
}
