package model;

public class Enums {

    /**
     * Constants carry explicit codes 1 and 2, which differ from their ordinals 0 and 1; convert to
     * and from numbers through getValue, not ordinal().
     */
    public enum enSistemaUnidades {
        METRICO(1),
        IMPERIAL(2);

        private int value;

        enSistemaUnidades(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * These constants have no explicit codes, so ordinal() follows declaration order; if ordinals
     * are stored or exchanged, add new constants only at the end.
     */
    public enum ClasseCombustiveis
    {
        GASOLINACOMUM,
        GASOLINAADITIVADA,
        GASOLINAESPECIAL,
        ETANOLCOMUM,
        ETANOLADITIVADO,
        DIESELCOMUM,
        DIESELADITIVADO,
        ETANOLESPECIAL,
        DIESELESPECIAL,
        QUEROSENE,
        OLEOLUBRIFICANTE,
        GASOLINAAVIACAO
    }

    /**
     * Each of these enums is numbered by declaration order alone; reordering constants changes
     * every ordinal() and name-based mapping stays unaffected.
     */
    public enum StatusBoiaProdutoTanque {
        NORMAL,
        NAOENCONTRADA,
        VIRADA
    }

    // Enumeração: Status boia agua no tanque

    public enum StatusBoiaAguaTanque {
        NORMAL,
        NAOENCONTRADA,
        VIRADA
    }
    // Enumeração: Status Probe Tanque

    public enum StatusProbeTanque {
        OPERANTE,
        INOPERANTE
    }
    // Enumeração: Status Alarme Nivel do Tanque

    public enum StatusAlarmeNivelTanque {
        SEMALARME,
        ALARMELL,
        ALARMEL,
        ALARMEH,
        ALARMEHH
    }
    // Enumeração: Água no Tanque

    public enum AguaTanque {
        SEMAGUA,
        COMAGUA
    }
    // Enumeração: Descarga no Tanque

    public enum DescargaTanque {
        SEMDESCARGA,
        EMDESCARGA,
        ESTABILIZACAO
    }
    // Enumeração: Bateria da Tampa

    public enum BateriaTampa {
        OKAC,
        BAIXAAC,
        ESGOTADAAC,
        OK,
        BAIXA,
        ESGOTADA
    }
    // Enumeração: Indicador se a Tampa está ou não trancada

    public enum TravamentoTampa {
        DESTRAVADA,
        TRAVADA,
        INDEFINIDO
    }
    // Enumeração: Sensor dispositivo pai

    public enum SensorDispPai {
        MUXLIQ,
        PROBE,
        DIRETA,
        REMOTA
    }
    // Enumeração: Tipos de Sensores

    public enum TipoSensor {
        UNIVERSAL,
        INTELIGENTE
    }
    // Enumeração: Status sensor

    public enum StatusSensor {
        NORMAL,
        VAZANDO,
        ABERTO,
        CURTO
    }




    /**
     * The trailing comma after the last constant is legal Java and adds nothing.
     */
    public enum Alarme {
        POSTOSOFF,
        TAMPASABERTAS,
        TAMPASINOP,
        TAMPASVIOLADAS,
        TAMPASOPERBAT,
        CROMAIDALTERACAO,
        SENSORESANORMAIS,
        DESCARGAS,
        TANQUESAGUA,
        SONDASINOP,
        SONDASFALHA,
    }

    public enum WebRefresh {
        ALARMES,
        POSTOS,
        TANQUES
    }

}
