package com.obrazo.reception.model.central

import com.obrazo.reception.model.centralimport.CentralError

/**
 * On success data is the created alarm record, parsed as LatestPushResponse, and errors is null.
 */
class CentralReportResponse(val data: LatestPushResponse?, val errors: ArrayList<CentralError>?)
//{
//	"data":{
//    "Timestamp":"2022-01-14T13:41:00.000Z",
//    "push_id":"455cfb97-e7c1-4c43-a25e-ed7622c58ffa",
//    "UTC":"2022-01-14T13:41:00.000Z",
//    "Root_alarm_id":"FafGb1JtHRKfV1Y8",
//    "Alarm_id":"FafGb1JtHRKfV1Y8",
//    "Priority":"Low",
//    "Category":"App report",
//    "Electronic":"false",
//    "Service_nbr":"255",
//    "Visit_nbr":"4",
//    "Detcode":"000",
//    },
//	"errors":null
//}
