/*
 * Fetches the account's respondent groups, then each group's respondents for the given
 * organisation reference in parallel, and returns the groups together with a map from group id to
 * respondents. The default block holds the work that the UseCaseInOut base runs.
 */
package com.quanevio.skyresponsesharedsdk.domain.usecase

import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRespondent
import com.quanevio.skyresponsesharedsdk.data.repository.AccountRepository
import com.quanevio.skyresponsesharedsdk.domain.usecase.model.GetRespondentFromRespondentGroupsResponse
import com.quanevio.skyresponsesharedsdk.domain.usecase.type.UseCaseInOut
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class GetRespondentFromRespondentGroupsUseCase(
    private val repository: AccountRepository,
    override val block: suspend (String) -> GetRespondentFromRespondentGroupsResponse = { orgRef ->
        val respondentGroups = repository.getRespondentGroups().sdkCentralRespondentGroupList
        if (respondentGroups.isEmpty()) {
            GetRespondentFromRespondentGroupsResponse(respondentGroups, HashMap())
        } else {
            // Fetch the respondents of every group concurrently, keyed by respondent group id
            val tasksMap = coroutineScope {
                // If two groups share an id, associate keeps only the last pair, so the earlier
                // fetch still runs but its result is dropped.
                respondentGroups.associate {
                    it.respondentGroupId to async {
                        repository.getRespondents(it.respondentGroupId.toString(), orgRef)
                    } as Deferred<List<SdkCentralRespondent>>
                } as HashMap<Long, Deferred<List<SdkCentralRespondent>>>
            }
            // coroutineScope returns only after every async child has finished, so these awaits do
            // not suspend, and a failed fetch has already thrown out of the scope.
            val respondents = tasksMap.mapValues {
                it.value.await()
            } as HashMap<Long, List<SdkCentralRespondent>>
            GetRespondentFromRespondentGroupsResponse(respondentGroups, respondents)
        }
    }
) : UseCaseInOut<String, GetRespondentFromRespondentGroupsResponse>()
