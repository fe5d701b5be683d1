package dao

import androidx.lifecycle.LiveData
import campaign.CampaignFilter
import campaign.CampaignState
import campaign.CampaignUpdate
import kotlinx.coroutines.flow.Flow
import transaction.DbTransaction
import entity.CampaignEntity
import stats.CampaignStat
import result.StatResult

/**
 * Interface for all Campaign Database Queries.
 */
interface CampaignDao {

  /**
   * Fetch All the campaigns for the app.
   *
   * @param campaignState state of the campaigns to fetch
   * @return [Flow] of [List] of [CampaignEntity]
   */
  fun flowCampaigns(campaignState: String): Flow<List<CampaignEntity>>

  /**
   * @param requiredCampaignState    state of the campaign in order. [CampaignState]
   * @return [Flow] of [List] of [CampaignStat]
   */
  fun flowCampaignStates(
    requiredCampaignState: String,
  ): Flow<List<CampaignStat>>

  /**
   * Fetch the state of a campaign.
   *
   * @param id The ID of the campaign.
   */
  fun getCampaignState(id: String): CampaignState

  /**
   * Fetch the stat of a campaign.
   *
   * @param id The ID of the campaign.
   */
  suspend fun getCampaignStat(id: String): CampaignStat

  /**
   * Insert a campaign in the database.
   *
   * @param state The campaign is in a state to be processed.
   * @param retryCount The number of times, this campaign has been already retried.
   * @param campaign Details of the campaign to be inserted.
   */
  fun insertCampaign(state: String, retryCount: Long, campaign: String)

  /**
   * Update the campaign status and the new data.
   *
   * @param transaction Low level sdk api.
   * @param stat CampaignStat.
   * @param entity All the data such as failure response or new state, or reason to drop the campaign.
   */
  fun updateCampaignState(transaction: DbTransaction, stat: CampaignStat, entity: CampaignEntity)

  /**
   * This method is designed to combine update for batch requests.
   *
   * Updates all the campaigns using their CoreEntity.
   *
   * @param transaction Low level sdk api.
   * @param campaigns List of the CoreEntity which needs to be updated.
   */
  fun updateCampaigns(transaction: DbTransaction, campaigns: List<CampaignEntity>)

  /**
   * Delete the campaigns that are either success or dropped.
   *
   * @param identifiers List of all the ids that needs to be deleted.
   */
  suspend fun deleteCampaignsByStatus(identifiers: List<Long>)

  /**
   * Update the retry count of a campaign.
   *
   * @param retryCount The number of times this campaign is being retried.
   * @param id The ID of the campaign to be updated.
   */
  fun updateRetryCount(retryCount: Int, id: String)

  /**
   * Update the campaign's data with new changes.
   *
   * @param campaign The campaign to be updated.
   * @param retryCount The number of times this campaign is being retried.
   * @param data details to be updated.
   */
  fun updateCampaignData(
    campaign: CampaignEntity,
    retryCount: Int,
    data: String,
  )

  /**
   * Gets a metaData of the campaigns in the given state.
   *
   * @param getCampaignsInState this metaData should fetch the list of campaigns in this state.
   * @return [StatResult] of the campaigns in the campaigns table.
   */
  suspend fun getCampaignsMetaData(
    getCampaignsInState: String,
  ): StatResult

  /**
   * Get all the campaigns.
   */
  fun observeAllCampaigns(): LiveData<List<CampaignEntity>>

  /**
   * Get all the campaigns belonging to this app.
   *
   * @param userAttributeId the Unique ID of the current user.
   * @param lastEntityId the last rowId in the previous CampaignStats collected
   * @param filter enum suggesting the types of Observer required
   */
  fun observeCampaignStats(
    userAttributeId: String,
    lastEntityId: String,
    filter: CampaignFilter,
  ): LiveData<List<CampaignEntity>>

  /**
   * Get all the campaigns belonging to this app.
   *
   * @param userAttributeId the Unique ID of the current user.
   * @param filter enum suggesting the types of Observer required
   */
  fun observeCampaignStates(
    userAttributeId: String,
    filter: CampaignFilter,
  ): LiveData<List<CampaignEntity>>

  /**
   * Mark the campaign as dropped.
   */
  fun reasonToDropGeneralCampaign(dropReason: Int)

  /**
   * Manually delete a campagin by ID.
   */
  suspend fun deleteCampaign(userAttributeId: String, campaignId: String)

  /**
   * Insert a campaign.
   */
  fun insertCampaignSync(
    userAttributeId: String,
    campaignId: String,
    campaignData: String,
    stateToStoreIn: CampaignUpdate,
  )

  /**
   * Clears all the data in the given table.
   */
  fun clearTable()

  /**
   * Get the count of campaign entities.
   *
   * @param campaignState state of the campaigns to count.
   * @return [Int] number of entities in the table currently.
   */
  fun getCoreCount(campaignState: String): Int
}
