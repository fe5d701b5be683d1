package dao

import campaign.CampaignState
import entity.CampaignEntity

/**
 * [DatabaseManager] Provides methods for writing and deleting events.
 *
 */
interface DatabaseManager {

  /**
   * Add a listener for [DatabaseManager]
   *
   * @param listener The listener to be attached.
   */
  fun addListener(listener: DatabaseListener)

  /**
   * Sets Campaign State for given [CampaignEntity]
   *
   * @param state New Campaign State
   * @param campaign The campaign to update
   */
  fun setCampaignState(state: CampaignState, campaign: CampaignEntity)

  /**
   * @param id        id of the campaign
   * @param state     state in which this is to be updated
   */
  fun setStateById(id: String, state: CampaignState)

  /**
   * Insert Campaign.
   *
   * @param coreEntities CoreEntities to insert.
   */
  fun insertCampaigns(coreEntities: List<CampaignEntity>)

  /**
   * Sets the retry count and the Campaign State of the given campaign.
   *
   * @param id id of the campaign
   * @param retryCount New retry count.
   * @param state New Campaign State.
   */
  fun setRetryState(id: String, retryCount: Int, state: CampaignState)

  /**
   * Deletes the given Campaigns
   *
   * @param campaigns Campaigns to delete.
   */
  fun deleteCampaigns(campaigns: List<CampaignEntity>)

  /**
   * Sets Event State for given [CampaignEntity]
   *
   * @param state New Event State
   * @param event The Event to update
   */
  fun setEventState(state: CampaignState, event: CampaignEntity)

  /**
   * Close the Event Database.
   */
  fun closeDatabase()

  /**
   * Release resources when over.
   */
  fun releaseResources()

  /**
   * Attach Campaign Dao.
   * @param campaignDao The Campagin dao to attach.
   */
  fun attachCampaignDao(campaignDao: CampaignDao)
}
