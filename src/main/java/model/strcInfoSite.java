/*
 * Holds a site's name, IP address text and street address as package-visible fields with getter
 * and setter pairs.
 */
package model;

public class strcInfoSite {

        String SiteName;
        String IPAdress;
        String Endereco;

        /**
         * All three fields stay null until set, so the getters return null on a fresh object.
         */
        public strcInfoSite(){}

        public String getEndereco() {
                return Endereco;
        }

        public void setEndereco(String endereco) {
            Endereco = endereco;
        }

        public String getIPAdress() {
                return IPAdress;
        }

        public void setIPAdress(String IPAdress) {
            this.IPAdress = IPAdress;
        }

        public String getSiteName() {
                return SiteName;
        }

        public void setSiteName(String siteName) {
            SiteName = siteName;
        }

}
