package max

/** The user's chat (instant messaging) account. */
class ImAccount
