/*
 * Background task that creates count pseudo participants through
 * KlausMain.createPermutationDetailed and then sets the pending flag. The count is first clipped
 * to the participant limit. With replaceExisting set, each participant gets a numbered name, a
 * random entry of STATE_CODES, a three-digit group, a four-digit code unique within that entry and
 * group, and two tags. Otherwise all values are empty. createdCount starts at the filtered
 * participant count and rises by one per participant across runs of the same instance.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.klaus.SimulationData;
import de.talvano.zensus.gui.KlausMain;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class PseudoParticipantAction extends BackgroundTask {
    private static final String[]   STATE_CODES;
    boolean                         replaceExisting;
    int                             count;
    private Integer                 createdCount;

    private PseudoParticipantAction() {
    }

    @Override
    public final void execute()
    {
        if (createdCount == null) {
            createdCount = Application.getFilteredParticipants().size();
        }

        final int limit;
        // -1 means no limit. Example: a limit of 100 with 95 participants turns a request of 10
        // into 5. With 100 participants, count becomes 0 and the task reports the limit and
        // returns without creating anyone or setting the pending flag.
        if ((limit = KlausMain.getParticipantLimit()) != -1)
        {
            Evaluation inst;
            inst = AppContext.getEvaluation();
            count = Math.min(count, limit - inst.participantCount.count());
            if (count <= 0) {
                MessageBus.reportInfo(
                        Messages.getDefaultMessage(
                                "klaus.parti.er.too.many",
                                new Object[] { Integer.valueOf(KlausMain
                                        .getParticipantLimit()) }));
                return;
            }
        }

        // Collect already existing data
        final Map existingData = new HashMap();
        // Counts participants with a non-blank simulation payload, so the new names continue
        // numbering after them.
        int exisitingPraticipantCount = 0;
        if (replaceExisting)
        {
            for (Course2 e : Application.getFilteredParticipants()) {
                String name = e.getFreeField(5);
                String uniqueId = e.getFreeField(7);
                String position = e.getFreeField(8);

                // Only participants with all three fields filled enter the nested map: field 5
                // value, then field 7 value, then the set of field 8 values.
                if (!Stuff.isBlank(name)
                        && !Stuff.isBlank(uniqueId)
                        && !Stuff.isBlank(position))
                {
                    Map m = (Map) existingData.get(name);
                    if (m == null)
                    {
                        m = new HashMap();
                        existingData.put(name, m);
                    }

                    Set s = (Set) m.get(uniqueId);
                    if (s == null)
                    {
                        s = new HashSet();
                        m.put(uniqueId, s);
                    }

                    s.add(position);
                }

                if (!Stuff.isBlank(SimulationData.readPayload(e))) {
                    exisitingPraticipantCount++;
                }
            }
        }

        for (int i = 0; i < count; i++)
        {
            createdCount = Integer.valueOf(createdCount.intValue() + 1);

            String location = "";
            String locationCode = "";
            String name = "";
            String[] participantAttributes = new String[0];
            String[] tags = new String[0];

            // Without replaceExisting, the participant is created with an empty name and location
            // and with empty attribute and tag arrays.
            if (replaceExisting)
            {
                // Example: with 3 participants holding a payload, the first new one (i = 0) is
                // numbered #4.
                name = new StringBuilder()
                        .append("Simulationslaufprüfling")
                        .append(" #")
                        .append(exisitingPraticipantCount + i + 1).toString();

                participantAttributes = new String[10];
                tags = new String[2];

                // All ten slots start null; only slots 4, 6, 7 and 9 are filled below.
                Arrays.fill(participantAttributes, null);
                participantAttributes[9] = "create";

                final String stateCode = STATE_CODES[RandomStrings2.nextInt(14)];
                participantAttributes[4] = stateCode;

                // Zero-padded to three digits, so 7 becomes 007.
                final String certificateGroup = String.format("%03d", Integer.valueOf(RandomStrings2.nextInt(999)));
                participantAttributes[6] = certificateGroup;

                participantAttributes[7] = generateUniqueCode(stateCode, certificateGroup, existingData);

                tags[0] = UUID.randomUUID().toString();
                tags[1] = String.valueOf(RandomStrings2.nextInt(3) + 1);
            }

            KlausMain.createPermutationDetailed(location, name, locationCode, "", null,
                    false,
                    participantAttributes, tags);
        }

        // Reached only after the loop; the early return above skips it.
        Application.setPendingFlag(true);
    }

    private static String generateUniqueCode(final String stateCode,
                                             final String certificateGroup,
                                             final Map existingData)
    {
        // Looks up the state code and then the group, creating empty entries as needed, so the
        // same map collects codes for later participants in this run.
        Map byGroup;
        if ((byGroup = (Map) existingData.get(stateCode)) == null) {
            byGroup = new HashMap();
            existingData.put(stateCode, byGroup);
        }

        Set codes;
        if ((codes = (Set) byGroup.get(certificateGroup)) == null) {
            codes = new HashSet();
            byGroup.put(certificateGroup, codes);
        }

        String code;
        // Draws zero-padded four-digit codes, such as 0042, until one is not yet in the set. The
        // code is then recorded, so no later draw for the same state code and group repeats it.
        do {
            code = String.format("%04d", Integer.valueOf(RandomStrings2.nextInt(9999)));
        } while (codes.contains(code));

        codes.add(code);
        return code;
    }

    @Override
    public final String getName() {
        return Messages.getDefaultMessage(
                "genpseudoparticipantaction.name", new Object[0]);
    }

    @Override
    public final int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_DELAYED;
    }

    PseudoParticipantAction(byte b) {
        this();
    }

    static {
        STATE_CODES = (new String[] { "BAD", "BAY", "BER", "HAM", "HES",
                "MEC", "NIE", "NOR", "RHE", "SAA", "SAC", "SAN", "SCH", "THU" });
    }

}
