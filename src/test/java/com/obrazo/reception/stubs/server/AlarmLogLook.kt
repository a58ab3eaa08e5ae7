package com.obrazo.reception.stubs.server

/** The log texts the stand-in server keeps for alarm [alarmId]: what its actions (calls, SMS, notes, cameras) recorded. */
fun CentralServer.alarmLog(alarmId: String): List<String> =
    synchronized(state) { state.alarms[alarmId]?.log?.map { it.get("LogText").asString } ?: emptyList() }
