package dao

import androidx.lifecycle.LiveData
import campaign.CampaignFilter
import campaign.CampaignState
import campaign.CampaignUpdate
import kotlinx.coroutines.flow.Flow
import entity.CampaignEntity
import stats.CampaignStat
import result.StatResult

/**
 * Provides Local DB read/write Operations
 *
 */
internal interface PendingEventDao {

  /**
   * Insert an event to the database.
   */
  fun insertEvent(state: String, retryCount: Long, data: String)

  /**
   * Update the data of an event.
   */
  fun updateEventData(id: String, state: String, data: String, update: CampaignUpdate)

  /**
   * @param state state of the event in order.
   */
  fun flowEventStates(state: String): Flow<List<CampaignStat>>

  /**
   * @param eventId   id of the event
   * @param state     state in which this is to be updated
   */
  fun updateEventState(eventId: String, state: CampaignState)

  /**
   * Gets a metaData of the events in the given state.
   *
   * @param state this metaData should fetch the list of events in this state.
   * @return [StatResult] of the events in the events table.
   */
  suspend fun getEventsMetaData(state: String): StatResult

  /**
   * Delete the given events.
   *
   * @param events List of all the events that needs to be deleted.
   */
  suspend fun deleteEventsByStatus(
    events: List<CampaignEntity>,
    userAttributeId: String,
    state: String,
  )

  /**
   * Removes every stored event, with no state or user filter in its parameters.
   */
  fun clearEvents()

  /**
   * Removal of events that are no longer needed; the rule for which ones qualify lives in the
   * implementation.
   */
  fun deleteExtraneousEvents()

  /**
   * This method is designed to combine update for batch requests.
   *
   * Updates all the events using their CoreEntity.
   *
   * @param events List of the CoreEntity which needs to be updated.
   */
  fun updateEventsData(events: List<CampaignEntity>)

  /**
   * Batch counterpart of insertEvent, taking whole entities rather than state, retry count and
   * data.
   */
  fun insertEvents(events: List<CampaignEntity>)

  /**
   * Suspends, so it must be called from a coroutine; it returns a single CampaignStat for the
   * matching event.
   */
  suspend fun searchEventBy(stringToSearch: String): CampaignStat

  /**
   * Takes lastEntityId so observers receive only rows newer than the last one already collected,
   * as with the campaign stats observer.
   */
  fun observeEventsByType(
    userAttributeId: String,
    lastEntityId: String,
    filter: CampaignFilter,
  ): LiveData<List<CampaignEntity>>

  fun observeEventsByState(
    userAttributeId: String,
    filter: CampaignFilter,
  ): LiveData<List<CampaignEntity>>

  fun observeAllEventsWithoutAnyFilters(): LiveData<List<CampaignEntity>>

  /**
   * Unlike the LiveData observers, this returns a Flow and takes no filter, only the user id.
   */
  fun observerEventStats(userAttributeId: String): Flow<List<CampaignEntity>>
}
