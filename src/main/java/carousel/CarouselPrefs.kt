package carousel

/** Where the home carousels keep their state ([name], a preferences file) and how many items they show. */
class CarouselPrefs(val name: String, val limit: Int)
