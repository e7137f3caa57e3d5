/*
 * Tests the character card through host lines: opening and saving one's own card, the save rules
 * and the name-change cooldown, staff view and clear, right-click viewing with hidden fields,
 * range and sneak rules, and introductions. Cards are filled through run.card with field and value
 * pairs, and the checks look at the open_card and save_result payload lines each player receives.
 */
package host;

import dev.bralano.ServerConfig;

import java.util.List;

import org.junit.jupiter.api.Test;

class CardTest extends HostCase {
    /**
     * Start of a successful save result; failed ones carry ok=false and a key under bralano.err.
     */
    private static final String OK = "save_result {ok=true, key=bralano.msg.card_saved";

    @Test
    void cardEditorOpensAndSaves() {
        in("join Alice");
        // A first /card opens an editable editor on an empty card.
        has(in("Alice: /card"), "[Alice]", "open_card {editable=true, title=, card={},");
        has(run.card("Alice", "name", "Алиса", "age", "30"), "[Alice]", OK);
        has(in("Alice: /card"), "[Alice]", "open_card {editable=true, title=, card={name=Алиса, age=30},");
    }

    @Test
    void cardSaveRulesAndNameCooldown() {
        ServerConfig.NAME_CHANGE_COOLDOWN_HOURS.set(24);
        in("join Alice", "join Bob");
        run.card("Bob", "name", "Боб", "surname", "Ли");
        // Each row holds the expected error key with its argument, then the field and value pairs
        // sent; every row must fail for Alice.
        String[][] bad = {{"name_required, arg=}", "name", " "},
                {"name_taken, arg=боб ли}", "name", "боб", "surname", "ли"},
                {"range_age, arg=1-1000}", "name", "Ал", "age", "1001"},
                {"number, arg=}", "name", "Ал", "height", "высокий"},
                {"gender, arg=Мужской, Женский, Другое}", "name", "Ал", "gender", "Кот"},
                {"custom_label, arg=}", "name", "Ал", "c1v", "синий"}};
        // Index 0 is dropped, so subList(1, length) leaves only the pairs, e.g. {"name", " "} for
        // the blank-name row.
        for (String[] b : bad)
            has(run.card("Alice", List.of(b).subList(1, b.length).toArray(String[]::new)), "[Alice]",
                    "save_result {ok=false, key=bralano.err." + b[0]);
        // Saved values are normalised: age 007 reads back as 7, a lower-case gender takes the
        // listed spelling, and four newlines in a row in bio come back as two.
        has(run.card("Alice", "name", "Ал", "age", "007", "gender", "женский", "bio", "а\n\n\n\nб"), "[Alice]", OK);
        has(in("Alice: /card"), "[Alice]", "card={name=Ал, age=7, gender=Женский, bio=а\n\nб}");
        has(run.card("Alice", "name", "Алиса"), "[Alice]", OK);
        // A second rename within the 24-hour cooldown fails with 24:00 as its argument; at
        // permission level 2 the same rename goes through.
        like(run.card("Alice", "name", "Алина"), "[Alice]", "\\{ok=false, key=bralano.err.name_cooldown, arg=24:00}");
        in("op Alice 2");
        has(run.card("Alice", "name", "Алина"), "[Alice]", OK);
    }

    @Test
    void staffViewAndClearCards() {
        ServerConfig.HIDDEN_FIELDS.set(List.of("age"));
        in("join Alice", "join Bob 50 64 0", "join Carol", "op Alice 2");
        run.card("Bob", "name", "Боб", "age", "30");
        // Carol has no permission level, so both staff commands fail as bad arguments and no card
        // opens for her.
        List<String> out = in("Carol: /card view Bob", "Carol: /card clear Bob");
        got(2, out, "[Carol]", "Неверный аргумент");
        no(out, "[Carol]", "open_card");
        out = in("Alice: /card view Bob", "Alice: /card clear Bob", "Alice: /card view Bob");
        // Staff see the hidden age field, and the title pairs the card name with the player name;
        // after clearing, the title is the player name alone and the card is empty.
        has(out, "[Alice]", "open_card {editable=false, title=Боб (Bob), card={name=Боб, age=30},");
        has(out, "[Alice]", "Карточка игрока Bob удалена.");
        has(out, "[Alice]", "open_card {editable=false, title=Bob, card={},");
    }

    @Test
    void rightClickShowsCardWithoutHiddenFields() {
        ServerConfig.HIDDEN_FIELDS.set(List.of("age", "c1"));
        in("join Alice", "join Bob 3 64 0");
        run.card("Bob", "name", "Боб", "age", "30", "occupation", "кузнец", "c1l", "Рост", "c1v", "высокий");
        // Hidden fields are left out of the right-click view, and hiding c1 drops both the custom
        // label and its value.
        has(in("click Alice Bob"), "[Alice]", "open_card {editable=false, title=Боб, card={name=Боб, occupation=кузнец},");
    }

    @Test
    void rightClickRangeRepeatSneakAndNoCard() {
        in("join Alice", "join Bob 3 64 0", "join Carol 0 64 4", "join Dave 5 64 0");
        run.card("Bob", "name", "Боб");
        run.card("Dave", "name", "Дэйв");
        // Dave at 5 blocks does not show for Alice's click while Bob at 3 does, and clicking
        // someone with no card tells the clicker so.
        List<String> out = in("click Alice Dave", "click Alice Bob", "click Alice Bob", "click Carol Alice");
        no(out, "[Alice]", "title=Дэйв");
        has(out, "[Alice]", "open_card {editable=false, title=Боб,");
        has(out, "[Carol]", "У Alice нет карточки персонажа.");
        // With sneaking required, Bob's click opens nothing until sneak is turned on.
        ServerConfig.VIEW_REQUIRES_SNEAK.set(true);
        no(in("click Bob Dave"), "[Bob]", "open_card");
        has(in("sneak Bob on", "click Bob Dave"), "[Bob]", "open_card {editable=false, title=Дэйв,");
    }

    @Test
    void introduceRevealsNameAndForgetUndoesIt() {
        ServerConfig.INTRO_ENABLED.set(true);
        in("join Alice", "join Bob 2 64 0", "join Carol 0 64 2", "join Dave 9 64 0", "op Bob 2");
        run.card("Alice", "name", "Алиса", "occupation", "травница");
        // Before any introduction, others get Alice's chat and card as a stranger's, and the card
        // view leaves out her name.
        List<String> out = in("Alice: привет", "click Carol Alice");
        has(out, "[Bob]", "text=\"Незнакомец » привет\"");
        has(out, "[Carol]", "open_card {editable=false, title=Незнакомец, card={occupation=травница},");
        // Bob and Carol, 2 blocks away, hear the introduction and Dave at 9 does not, so the count
        // of hearers is 2.
        out = in("Alice: /introduce");
        has(out, "[Bob]", "Алиса представляется вам.");
        no(out, "[Dave]", "представляется");
        has(out, "[Alice]", "Вы представились как Алиса. Услышали: 2.");
        out = in("Alice: снова", "click Bob Alice");
        has(out, "[Bob]", "text=\"Алиса » снова\"");
        has(out, "[Bob]", "open_card {editable=false, title=Алиса, card={name=Алиса, occupation=травница},");
        // After Bob, an operator, makes Alice's introduction forgotten, Carol again sees her chat
        // under the stranger label.
        out = in("Bob: /rp forget Alice", "Alice: кто я?");
        has(out, "[Bob]", "Персонажа игрока Alice больше никто не знает.");
        has(out, "[Carol]", "text=\"Незнакомец » кто я?\"");
    }

    @Test
    void introduceRefusals() {
        in("join Alice");
        // With introductions off the command is refused; once they are on, Alice still needs a
        // card name first.
        has(in("Alice: /introduce"), "[Alice]", "Знакомства отключены на сервере.");
        ServerConfig.INTRO_ENABLED.set(true);
        has(in("Alice: /introduce"), "[Alice]", "Сначала заполните имя в карточке персонажа (/card).");
    }
}
