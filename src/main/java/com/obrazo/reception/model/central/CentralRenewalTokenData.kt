package com.obrazo.reception.model.central

/**
 * data of GET /api/me/renewaltoken; description holds the renewal token.
 */
class CentralRenewalTokenData(val name: String?, val description: String?)
