package app.billpayment

/** Base of the app's Rx API clients: each call is a Single that sends its request when subscribed. */
abstract class BaseApiClient
