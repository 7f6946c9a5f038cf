package unnamed;

/**
 * Opens the partner's web page when its logo is tapped.
 */
class PartnerLogoClickListener extends DeveloperLogoClickListener {
    /**
     * Reuses the developer logo's listener with the partner_url string resource.
     */
    PartnerLogoClickListener(HowToDialog dialog) {
        super(dialog, com.unnamed.R.string.partner_url);
    }
}
